/*
 * Adapter item callback that looks up the FileInfo at the clicked position in the fragment's
 * adapter and hands it to the hosting FileSelectActivity.
 */
package com.lanriza.union.token.ui.files;

import com.lanriza.union.token.Activity.FileSelectActivity;
import com.lanriza.union.token.Bean.FileInfo;
import com.lanriza.union.token.adapter.FileListAdapter;

import java.util.List;

class FileItemClickListener implements FileListAdapter.ItemClickCallback {
    final FileListFragment owner;

    FileItemClickListener(FileListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(int position) {
        List list = owner.adapter.getFiles();
        // The raw list element is cast to FileInfo. The host activity must be a
        // FileSelectActivity, or the next cast throws ClassCastException.
        FileInfo f = (FileInfo) list.get(position);
        ((FileSelectActivity)owner.getActivity()).openSelectedFile(f);
    }
}
