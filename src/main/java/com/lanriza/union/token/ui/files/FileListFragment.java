/*
 * Fragment that shows a file list passed in its arguments in a vertical RecyclerView and forwards
 * item clicks through FileItemClickListener. onCreateView inflates the layout and finds the
 * RecyclerView. onActivityCreated runs after it and builds the adapter, so setupList depends on
 * that order.
 */
package com.lanriza.union.token.ui.files;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanriza.union.token.Bean.FileInfo;
import com.lanriza.union.token.R;
import com.lanriza.union.token.adapter.FileListAdapter;

import java.util.ArrayList;

public class FileListFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Package-private so FileItemClickListener can read the clicked file from it. It is null until
     * setupList runs.
     */
    FileListAdapter adapter;

    private void setupList() {
        // Arguments are required and must carry a parcelable FileInfo list under "file_data".
        // "is_image" is optional and defaults to false. Missing arguments throw
        // NullPointerException on the next line.
        Bundle extras = getArguments();
        ArrayList<FileInfo> files = extras.getParcelableArrayList("file_data");
        boolean isImage = extras.getBoolean("is_image");
        LinearLayoutManager layoutManager  = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FileListAdapter(getActivity(), files, isImage);
        adapter.setItemClickListener(new FileItemClickListener(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_filelist, container, false);
        recyclerView =  (RecyclerView) view.findViewById(R.id.fileList);
        return view;
    }
}
