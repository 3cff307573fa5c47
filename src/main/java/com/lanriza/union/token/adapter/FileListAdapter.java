/*
 * RecyclerView adapter over a caller-owned list of FileInfo, showing a name, issuer and icon for
 * each row. The list is kept by reference and getFiles returns that same list, so outside changes
 * show only after a notify call. Row clicks go through PositionClickListener to the
 * ItemClickCallback with the row's position. The remote flag chooses between handing over the icon
 * path as given and first mapping it to a resource id with FileUtils.getFileIcon.
 */
package com.lanriza.union.token.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.d_2;
import com.bumptech.glide.i;
import com.lanriza.union.token.R;
import com.lanriza.union.token.Bean.FileInfo;
import com.lanriza.union.token.store.FileUtils;

import java.util.List;

/**
 * Custom adapter used by the RecyclerView.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    private List<FileInfo> files;
    private Context context;
    private boolean remote=false;
    /**
     * Package-private so that PositionClickListener can reach it.
     */
    ItemClickCallback itemClickListener;

    public FileListAdapter(Context context, List<FileInfo> files,boolean remote) {
        this.context = context;
        this.files = files;
        this.remote=remote;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    public void setItemClickListener(ItemClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickCallback {
        void onItemClick(int p);
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, final int position) {
        holder.titleView.setText(files.get(position).getName());
        holder.issuerView.setText(files.get(position).getIssuer());
        // A click listener is attached only if a callback was set before this row was bound. A
        // callback set later affects rows only once they are rebound.
        if (itemClickListener != null) {
            // The position captured here is the one at bind time.
            holder.itemView.setOnClickListener(new PositionClickListener(this, position));
        }
        if(remote){
            //加载线上图片
            i.b(context).a(files.get(position).getIconPath()).a(holder.iconView);
        }else {
            // Local icons are mapped to a resource id and passed on as an Integer, while remote
            // ones pass the path string unchanged.
            int iconResId=FileUtils.getFileIcon(context,files.get(position).getIconPath());
            d_2 requestBuilder=i.b(context).a(Integer.valueOf(iconResId));
            requestBuilder.e();
            requestBuilder.a(holder.iconView);
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.xvpncm_file_list_item, parent, false);
        FileViewHolder holder = new FileViewHolder(view);
        return holder;
    }

    // Custom ViewHolder pattern
    public static class FileViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView timeView;
        TextView issuerView;
        ImageView iconView;
        RelativeLayout container;
        View itemView;

        public FileViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            container = itemView.findViewById(R.id.content_layout);
            titleView = itemView.findViewById(R.id.file);
            timeView = itemView.findViewById(2131296622);
            issuerView = itemView.findViewById(R.id.issuer);
            iconView = itemView.findViewById(R.id.file_icon);
        }
    }
}
