/*
 * Handles the buttons of the challenge dialog that TokenListFragment.showChallengeDialog builds.
 * Cancel dismisses the dialog. OK opens TokenActivity with the selected index and the typed
 * challenge code, then finishes the host activity.
 */
package com.lanriza.union.token.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanriza.union.token.Activity.TokenActivity;
import com.lanriza.union.token.R;

class TokenDialogClickListener implements View.OnClickListener {
    final TokenListFragment fragment;

    TokenDialogClickListener(TokenListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                if (null != fragment.dialog)
                    fragment.dialog.dismiss();
                break;
            case R.id.ok_btn:
                Bundle bundle = new Bundle();
                // selectedIndex counts only tokens that have a seed, not the full list, and is -1
                // when the selected token has none.
                bundle.putInt("token_index", fragment.selectedIndex);
                // An empty input is still sent, as an empty challengeCode string.
                if (fragment.challengeInput.getText().toString() != null) {
                    String challenge = fragment.challengeInput.getText().toString();
                    bundle.putString("challengeCode", challenge);
                }

                Intent intent = new Intent(fragment.getActivity(), TokenActivity.class);
                intent.putExtras(bundle);
                fragment.startActivity(intent);
                fragment.getActivity().finish();
                break;
            default:
                break;
        }
    }
}
