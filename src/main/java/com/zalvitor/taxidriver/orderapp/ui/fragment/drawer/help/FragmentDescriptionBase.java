/*
 * Shows the body text of one help description passed in the fragment arguments. The object is read
 * under the key_data string and kept in package-visible fields so subclasses can use it after
 * onViewCreated. Only the first body block is displayed, and the text view scrolls on its own.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.fragments.AppFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.BlockContent;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;

public class FragmentDescriptionBase extends AppFragment {

    TextView contentView;
    GsonDescription description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       return inflater.inflate(R.layout.fragment_description_base, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view.findViewById(R.id.tvContent);

        // Throws if the fragment was created without arguments; a missing key or value leaves
        // description null.
        description = (GsonDescription) getArguments().getSerializable(getString(R.string.key_data));

        // With no description, or with an empty or null body, the text view keeps its layout text.
        if (description == null) return;
        BlockContent[] body = description.body;
        if (body == null || body.length < 1) return;
        contentView.setText(body[0].content);
        contentView.setMovementMethod(new ScrollingMovementMethod());
    }
}
