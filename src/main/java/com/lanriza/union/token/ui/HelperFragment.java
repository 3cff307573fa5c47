/*
 * Help fragment with four question rows. Tapping a row opens HelperActivity with the chosen
 * question key and finishes the host activity. The fragment is itself the click listener for all
 * four rows, registered in onViewCreated.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriza.union.token.Activity.HelperActivity;
import com.lanriza.union.token.R;

public class HelperFragment extends Fragment implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), HelperActivity.class);
        Bundle bundle = new Bundle();
        // Each row id maps to one key from question1 to question4; an id not listed leaves
        // "question" unset in the bundle.
        switch (v.getId()) {
            case R.id.ll1:
                bundle.putString("question", "question1");
                break;
            case R.id.ll2:
                bundle.putString("question", "question2");
                break;
            case R.id.ll3:
                bundle.putString("question", "question3");
                break;
            case R.id.ll4:
                bundle.putString("question", "question4");
                break;
        }
        // Fragment value 2 is added for every row, after the question key.
        bundle.putInt("fragment", 2);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().finish();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the container's context, so this needs a non-null container.
        return View.inflate(container.getContext(), R.layout.fragment_helper, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registers the same listener on all four rows; onClick tells them apart by view id.
        view.findViewById(R.id.ll1).setOnClickListener(this);
        view.findViewById(R.id.ll2).setOnClickListener(this);
        view.findViewById(R.id.ll3).setOnClickListener(this);
        view.findViewById(R.id.ll4).setOnClickListener(this);
    }

}
