/*
 * Token list fragment. It loads stored tokens, derives seeds for those with an activation code,
 * drops duplicate titles and shows the rest through TokenDataAdapter. A tap rejects an invalid
 * token, offers scanning for an unactivated one, or opens a challenge dialog. A long press opens
 * an edit or delete dialog handled by TokenItemClickListener. The package-private fields are
 * shared with the helper listeners: AddTokenClickListener writes tokens and selectedToken.
 * ScanHandler reads selectedToken. TokenDialogClickListener reads dialog, challengeInput and
 * selectedIndex.
 */
package com.lanriza.union.token.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import app.token.TokenHelper;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.adapter.TokenDataAdapter;
import com.lanriza.union.token.store.DialogFactory;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.token.view.ColorTextView;

import java.util.ArrayList;
import java.util.List;

public class TokenListFragment extends Fragment implements AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    TokenDataAdapter adapter;
    TextView emptyView;
    /**
     * Source of serials for new tokens and of seeds derived from a title and an activation code.
     */
    TokenHelper tokenGenerator;
    /**
     * Working list, reassigned from TokenStore or the adapter at several points, so it is not
     * always the adapter's own list.
     */
    ArrayList<Token> tokens;
    AlertDialog dialog;
    EditText challengeInput;
    Token selectedToken;
    private View.OnClickListener clickListener = new TokenDialogClickListener(this);
    /**
     * Bound to the looper of the thread that constructs the fragment; receives message 0 from
     * PermissionResultListener.
     */
    Handler handler = new ScanHandler();
    /**
     * Position of the selected token among seeded tokens only, set by showChallengeDialog.
     */
    int selectedIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the container's context, so this needs a non-null container.
        return View.inflate(container.getContext(), R.layout.fragment_tokens, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tokenGenerator = new TokenHelper(getActivity().getApplicationContext());
        TokenStore.init(getActivity().getApplicationContext());
        try {
            // A load failure is only printed to the log.
            tokens = TokenStore.loadTokens();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView tokenList = view.findViewById(R.id.token_list);
        emptyView = view.findViewById(R.id.emptyView);
        view.findViewById(R.id.addToken).setOnClickListener(new AddTokenClickListener(this));
        if (0 == tokens.size())
            emptyView.setVisibility(TextView.VISIBLE);
        else
            emptyView.setVisibility(TextView.INVISIBLE);

        for (Token tk : tokens) {
            // Only tokens with a non-empty code get a seed, derived from title and code by
            // TokenHelper.
            if (tk.getCode() != null && tk.getCode().length() > 0)
                tk.setSeed(tokenGenerator.generateWorkToken(tk.getTitle(), tk.getCode()));
        }
        // Drop duplicate titles, preferring to remove the default-named entry
        tokens = TokenStore.loadTokens();
        // Pairwise scan for equal titles. If the earlier issuer starts with "令牌" or "Token" and
        // the later one does not, the earlier entry is removed; in every other case the later one
        // is removed. Example: both titled A with issuers "Token1" and "Bank" removes index i,
        // while "Bank" and "Token1" removes index j. j is stepped back after each removal so the
        // element shifted into j is compared too.
        for (int i = 0; i < tokens.size(); i++) {
            for (int j = i + 1; j < tokens.size(); j++) {
                if (tokens.get(i).getTitle().equals(tokens.get(j).getTitle())) {
                    if (((tokens.get(i).getIssuer().startsWith("令牌")) && !(tokens.get(j).getIssuer().startsWith("令牌"))) || ((tokens.get(i).getIssuer().startsWith("Token")) && !(tokens.get(j).getIssuer().startsWith("Token")))) {
                        TokenStore.removeToken(tokens, i);
                    } else {
                        TokenStore.removeToken(tokens, j);
                    }
                    j--;
                }

            }
        }
        adapter = new TokenDataAdapter(tokens);

        tokenList.setDividerHeight(0);
        tokenList.setAdapter(adapter);
        tokenList.setOnItemLongClickListener(this);
        tokenList.setOnItemClickListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, the empty view and the existing adapter are
        // refreshed from storage in place.
        if (!hidden) {
            ArrayList<Token> tk = TokenStore.loadTokens();
            if (0 == tk.size())
                emptyView.setVisibility(TextView.VISIBLE);
            else
                emptyView.setVisibility(TextView.INVISIBLE);
            adapter.setTokens(tk);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
        // The token is taken from the adapter's list, which is the one the user sees.
        tokens = adapter.getTokens();
        final Token token = tokens.get(index);
        View v = getLayoutInflater().inflate(R.layout.dialog_btns, null);
        ColorTextView messageView = v.findViewById(R.id.dlgtv);
        // Three text segments with parallel colors: mapping label black, issuer magenta, delete
        // text black.
        List<String> listDatas = new ArrayList<String>();
        listDatas.add(getResources().getString(R.string.mapping));
        listDatas.add(token.getIssuer());
        listDatas.add(getResources().getString(R.string.alt_delete));
        List<Integer> listColors = new ArrayList<Integer>();
        listColors.add(Color.BLACK);
        listColors.add(getResources().getColor(R.color.magenta_color));
        listColors.add(Color.BLACK);
        messageView.setTextsAndColors(listDatas, listColors);
        AlertDialog dialog = DialogFactory.createViewDialog(getActivity(), v);

        // One listener serves the delete, cancel and OK buttons, and carries the token, its index
        // and the dialog to close.
        TokenItemClickListener itemListener = new TokenItemClickListener(this, token, index, dialog);
        v.findViewById(R.id.dlg_del_btn).setOnClickListener(itemListener);
        v.findViewById(R.id.dlg_cancel_btn).setOnClickListener(itemListener);
        v.findViewById(R.id.dlg_ok_btn).setOnClickListener(itemListener);
        // Returning true consumes the long press so onItemClick does not also fire.
        return true;
    }

    /**
     * Builds the message "(" + alt_token + title + ") " + click_to_get_code and highlights part of
     * it; listener handles the confirm button.
     */
    void showConfirmDialog(Token token, boolean isAdd, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.app_name));
        if (isAdd)
            builder.setTitle(getResources().getString(R.string.new_token));
        String msg1 = getResources().getString(R.string.click_to_get_code);
        String msg2 = getResources().getString(R.string.alt_token) + token.getTitle();

        String msg = "(" + msg2 + ") " + msg1;
        SpannableString ss = new SpannableString(msg);
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#0000ff"));
        // Positions are counted from the first ':' in msg. For "(T:12345678) x" the colon is at 2,
        // so characters 3 to 10 ("12345678") are enlarged 1.6 times and characters 0 to 11,
        // through the ')', are colored blue.
        ss.setSpan(new RelativeSizeSpan(1.6f), msg.indexOf(":") + 1, msg.indexOf(":") + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(fcs, msg.indexOf("("), msg.indexOf(":") + 10, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        DialogFactory.createMessageDialog(getActivity(), ss,
                getResources().getString(R.string.alt_confirm), listener);
    }


    /**
     * Only tokens with a non-empty seed count, and indexOf finds the selected one among them. With
     * seeds in tokens 0 and 2, selecting token 2 gives selectedIndex 1, and a token without a seed
     * gives -1. The dialog and input are kept in fields for TokenDialogClickListener.
     */
    private void showChallengeDialog(ArrayList<Token> tokens, Token selected) {
        ArrayList<Token> filterTokens = new ArrayList<>();
        for (Token tk : tokens) {
            if (tk.getSeed() != null && tk.getSeed().length() > 0)
                filterTokens.add(tk);
        }

        selectedIndex = filterTokens.indexOf(selected);
        View content = View.inflate(getContext(), R.layout.dialog_challenge, null);
        dialog = DialogFactory.createViewDialog(getContext(), content);
        content.findViewById(R.id.ok_btn).setOnClickListener(clickListener);

        challengeInput = content.findViewById(R.id.challenge_code);
        content.findViewById(R.id.cancel_btn).setOnClickListener(clickListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<Token> tks = adapter.getTokens();
        Token tk = tks.get(position);
        selectedToken = tk;
        // Status 2 only shows a toast. Status 1 with no seed goes to the scan confirm dialog.
        // Every other case opens the challenge dialog.
        if (tk.getStatus() == 2) {
            String msg = tk.getIssuer() + "  " + getActivity().getResources().getString(R.string.invalid_tokens);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } else if ((tk.getSeed() == null || tk.getSeed().length() == 0) && (tk.getStatus() == 1))
            showConfirmDialog(tk, false, new ItemScanClickListener(this, tk));
        else
            showChallengeDialog(tks, tk);
    }

    /**
     * Acts only on what == 0: opens the scanner with selectedToken as the "token" extra and
     * finishes the host activity; other messages are ignored.
     */
    private class ScanHandler extends Handler {


        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("token", selectedToken);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();

            }
        }


    }

    /**
     * Probes the camera by opening it, reading its parameters back and releasing it; any exception
     * gives false. Camera.open returns null without a back-facing camera, so getParameters throws
     * and the result is false. The camera is released on both paths so later opens are not
     * blocked.
     */
    public static boolean isCameraAvailable() {

        Camera c = null;

        try {
            c = Camera.open();

            Camera.Parameters params = c.getParameters();

            c.setParameters(params);
            c.release();

        } catch (Exception e) {
            if (c != null) c.release();
            return false;// 打开相机出错，说明相机不可用

        }

        return true;// 相机可用

    }

    @Override
    public void onDestroy() {

        // Dismisses the challenge dialog so it does not outlive the fragment's window.
        if (null != dialog) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
