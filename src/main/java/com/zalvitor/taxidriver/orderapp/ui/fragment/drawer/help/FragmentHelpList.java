/*
 * Lists help descriptions in a vertical RecyclerView. The array is passed under the key_data
 * argument and handed, with the hosting ActivityMain, to DescriptionAdapter, which builds the
 * rows.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.DescriptionAdapter;
import com.zalvitor.taxidriver.orderapp.fragments.NavFragment;
import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

public class FragmentHelpList extends NavFragment {

  private RecyclerView recyclerView;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_help, null, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = view.findViewById(R.id.recycler_view);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The arguments must be present and hold a GsonDescription array, or this cast and lookup
    // fail.
    GsonDescription[] descriptions = (GsonDescription[]) getArguments().getSerializable(getString(R.string.key_data));
    // The cast requires the fragment to be hosted by ActivityMain.
    recyclerView.setAdapter(new DescriptionAdapter((ActivityMain) getActivity(), descriptions));
  }
}
