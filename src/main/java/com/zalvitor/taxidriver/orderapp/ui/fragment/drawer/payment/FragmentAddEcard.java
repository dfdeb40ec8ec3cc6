/*
 * Registers an e-card from a number and PIN the user types in. Pressing confirm sends both through
 * ApiClient.ecardRegistration. The first item of the reply holds a card poll whose status decides
 * what happens next. On SUCCESS, the returned card's token, mask, expiration and type are stored
 * through the card DAO, and the screen navigates up. PENDING and FAILED are only logged and leave
 * the user on this screen. Network errors go to handleError.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.api.ApiClient;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.dto.CardPollResponse;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.CardStatusResponse;
import com.zalvitor.taxidriver.orderapp.model.db.AppDatabase;
import com.zalvitor.taxidriver.orderapp.model.db.CardModel;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.ui.view.CardNumberWatcher;

import app.util.log.Logger;

import java.util.Objects;

public class FragmentAddEcard extends AppFragment {

    private void submitEcard(EditText numView, EditText pinView, View confirmButton) {
        // Spaces are removed from the number before sending, so "1234 5678" is sent as "12345678";
        // the PIN is sent exactly as typed.
        ApiClient.ecardRegistration(numView.getText().toString().replaceAll(" ", ""), pinView.getText().toString(),
                new Response.Listener<ApiResponse>() {
                    @Override
                    public void onResponse(ApiResponse response) {
                        if (checkResponse(response))
                            return;

                        // The reply must carry a CardPollResponse at index 0; otherwise
                        // requireNonNull throws inside the callback.
                        CardPollResponse cardPollResponse = response.getResponseAt(0, CardPollResponse.class);
                        Objects.requireNonNull(cardPollResponse);
                        final CardStatusResponse cardStatusAnswer = cardPollResponse.cardPoll;

                        switch (cardStatusAnswer.getStatusEnum()) {

                            case SUCCESS:
                                CardModel card = new CardModel(cardStatusAnswer.getCard().token,
                                        cardStatusAnswer.getCard().mask, cardStatusAnswer.getCard().expiration, cardStatusAnswer.getCard().cardType, null);
                                // The card is written to the local database before navigating up,
                                // so the previous screen can read it from there.
                                AppDatabase.getInstance(getActivity()).cardDao().insert(card);
                                ((ActivityMain) requireActivity()).navController.navigateUp();
                                break;
                            case PENDING:
                            case FAILED:
                                // Nothing is shown to the user for these states; the request is
                                // not sent again.
                                Logger.error("error. Type=" + cardStatusAnswer.getStatusEnum());
                                break;
                            default:
                                Logger.error("unknown type: " + cardStatusAnswer.getStatus());
                        }
                    }
                }, this::handleError);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_add_ecard, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        EditText numView = view.findViewById(R.id.edtEcardNumber);
        EditText pinView = view.findViewById(R.id.edtEcardPin);
        View confirmButton = view.findViewById(R.id.btnConfirm);

        // The watcher controls how the number is displayed as it is typed, which is why spaces are
        // stripped at 205.
        numView.addTextChangedListener(new CardNumberWatcher());

        confirmButton.setOnClickListener(button -> submitEcard(numView, pinView, button));
    }
}
