/*
 * Click handler for the buttons of one token's action dialog, bound to that token and its list
 * position in TokenListFragment. The rename button opens a view dialog whose name input is wired
 * to TokenEditConfirmListener and TokenEditCancelListener. The delete button opens a confirmation
 * handled by TokenDeleteConfirmListener, and cancel just closes the action dialog. The nested
 * listeners read fragment, token and position back from this object.
 */
package com.lanriza.union.token.ui;

import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.util.DisplayUtils;

class TokenItemClickListener implements View.OnClickListener {
    final TokenListFragment fragment;
    final Token token;
    final int position;
    final AlertDialog dialog;

    TokenItemClickListener(TokenListFragment fragment, Token token, int position, AlertDialog dialog) {
        this.fragment = fragment;
        this.token = token;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        DisplayUtils.getDisplayWidth(fragment.getContext());
        switch (view.getId()) {
            case R.id.dlg_ok_btn:
                View inflatedView = fragment.getLayoutInflater().inflate(R.layout.edit_token_name_dialog, null);
                EditText input = inflatedView.findViewById(R.id.token_edit_name_input);
                // The current issuer is set as a hint, not as text, so the field starts empty.
                // Confirming without typing is rejected as empty.
                input.setHint(token.getIssuer());
                input.addTextChangedListener(new MaxLengthTextWatcher(this, input));
                // createViewDialog has already shown the dialog, so the ok and cancel views are
                // wired afterwards on the inflated view it contains.
                AlertDialog editDialog = DialogFactory.createViewDialog(fragment.getContext(), inflatedView);
                inflatedView.findViewById(R.id.token_edit_name_ok).setOnClickListener(new TokenEditConfirmListener(this, editDialog, input));
                inflatedView.findViewById(R.id.token_edit_name_cancel).setOnClickListener(new TokenEditCancelListener(this, editDialog));
                break;
            case R.id.dlg_del_btn:
                // The action dialog is closed before the confirmation opens. This case returns,
                // skipping the shared dismiss below.
                dialog.dismiss();
                Resources resources = fragment.getResources();
                String confirmMessage = resources.getString(R.string.user_token_delete);
                String buttonText = resources.getString(R.string.iknow);
                // In the confirmation, the listener sits on the button labelled with the iknow
                // string and runs the delete. The other button only dismisses.
                DialogFactory.createTitledDialog(fragment.getContext(), confirmMessage,
                        buttonText, new TokenDeleteConfirmListener(this));
                return;
            case R.id.dlg_cancel_btn:
                break;
            default:
                // Clicks from any other view leave the action dialog open.
                return;
        }
        // Rename and cancel both end here by closing the action dialog. The rename dialog stays
        // open on its own.
        dialog.dismiss();
    }

}
