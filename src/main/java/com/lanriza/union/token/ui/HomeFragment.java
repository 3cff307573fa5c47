/*
 * Home fragment showing the app version, the device serial and the token list. The list is rebuilt
 * from TokenStore on each onResume. It is also rebuilt when a local "uniontoken" broadcast reaches
 * RefreshReceiver, which posts a ListRefresher. The receiver is registered in onCreateView and
 * unregistered in onDetach. listView is assigned in onViewCreated, so both refresh paths rely on
 * that having run.
 */
package com.lanriza.union.token.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.util.DeviceSerial;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.token.adapter.TokenListAdapter;
import com.lanriza.union.token.store.TokenStore;
import com.lanriza.union.util.AppInfoUtils;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    ListView listView;
    LocalBroadcastManager myBroadcastManager;
    /**
     * A single receiver instance is kept so the same object can be unregistered in onDetach.
     */
    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);

    private void registerReceiver() {
        myBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        // Matches the action AddTokenClickListener broadcasts after adding a token.
        filter.addAction("uniontoken");
        myBroadcastManager.registerReceiver(refreshReceiver, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(container.getContext(), R.layout.fragment_home, null);
        registerReceiver();
        return view;
    }

    @Override
    public void onResume() {
        TokenStore.init(getActivity().getApplicationContext());
        ArrayList<Token> tk = TokenStore.loadTokens();

        // A new adapter is built on each resume instead of updating the existing one.
        TokenListAdapter adapter = new TokenListAdapter(tk);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        myBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView appVersion = view.findViewById(R.id.appVersion);

        TextView appSerial = view.findViewById(R.id.appSerial);
        listView = view.findViewById(R.id.lv_tokens);
        appSerial.setText(DeviceSerial.getDeviceSerial(getContext().getApplicationContext()));
        // The version name is prefixed with "V", so version name 1.2 shows as V1.2.
        String version = "V" + AppInfoUtils.getVersionName(getContext());
        appVersion.setText(version);
    }

}
