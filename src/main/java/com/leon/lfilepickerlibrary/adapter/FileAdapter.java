/*
 * Shows a list of files and folders in a RecyclerView, one row per entry of files, with a size
 * line for files, an entry count for folders and an optional checkbox. Check state lives in a
 * boolean array indexed by position, apart from the recycled row views. bindItem restores each
 * checkbox from that array, and its listeners write changes back. Row and checkbox taps are
 * reported by position through OnItemClickListener. checkAll rewrites the array and rebinds the
 * rows, while setFiles swaps the list and starts a fresh all-false array.
 */
package com.leon.lfilepickerlibrary.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leon.lfilepickerlibrary.R;
import com.leon.lfilepickerlibrary.util.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter{
    private final String TAG = "FilePickerLeon";

    private Context context;
    private List<File> files;
    private FileFilter fileFilter;

    private boolean showCheckBox;

    /**
     * One flag per position of files; its length is set to files.size() in the constructor and in
     * setFiles, so it has to be replaced whenever the list changes.
     */
    private boolean[] checked;

    public OnItemClickListener itemClickListener;

    /**
     * Chooses the icon color in setFileIcon and setFolderIcon from 0, 1 or 2; it starts at 0, and
     * any other value leaves the thumbnail's background as it was.
     */
    private int style;
    /**
     * Passed to FileUtils.listFilesBySize when counting a folder's entries; keepLarger decides
     * whether files below or above this byte count are left out.
     */
    private long sizeLimit;
    private boolean keepLarger;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, int position) {
        bindItem((FileViewHolder) holder, position);
    }

    public FileAdapter(List<File> files, Context context,
                       FileFilter fileFilter, boolean showCheckBox,
                       boolean keepLarger, long sizeLimit) {
        this.files = files;
        this.context = context;
        this.fileFilter = fileFilter;
        this.showCheckBox = showCheckBox;
        this.keepLarger = keepLarger;
        this.sizeLimit = sizeLimit;
        checked = new boolean[files.size()];
    }

    public FileViewHolder createFileViewHolder(final ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.lfile_listitem, null);
        return new FileViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void bindItem(final FileViewHolder holder, final int position) {
        final File file = files.get(position);
        if (file.isFile()) {
            setFileIcon(holder.thumbnail);
            holder.nameText.setText(file.getName());
            // For example, a 1536-byte file shows the lfile_FileSize text followed by "2 KB", as
            // formatSize rounds 1.5 KB to a whole number.
            holder.detailText.setText(context.getString(R.string.lfile_FileSize) + " " + FileUtils.formatSize(file.length()));
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            setFolderIcon(holder.thumbnail);
            holder.nameText.setText(file.getName());
            // The count applies fileFilter and the size limit, so files outside the limit are left
            // out while subfolders always count.
            List<File> subFiles = FileUtils.listFilesBySize(file.getAbsolutePath(), fileFilter, keepLarger, sizeLimit);
            if (subFiles == null) {
                holder.detailText.setText("0 " + context.getString(R.string.lfile_LItem));
            } else {
                holder.detailText.setText(subFiles.size() + " " + context.getString(R.string.lfile_LItem));
            }
            holder.checkBox.setVisibility(View.GONE);
        }

        // With checkboxes off, this overrides the visibility set above for files, so no row shows
        // one.
        if (!showCheckBox) {
            holder.checkBox.setVisibility(View.GONE);
        }
        // itemClickListener has to be set before any row is tapped, because both handlers call it
        // without a null check.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.isFile()) {
                    // Toggling the box here fires the checked-change listener set below, so
                    // checked[position] follows a row tap just as it follows a direct checkbox
                    // tap.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
                itemClickListener.click(position);
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled itself, and checked has been updated, by the
                // time this runs.
                itemClickListener.click(position);
            }
        });
        // A recycled holder still carries the listener from its previous binding, which captured
        // that binding's position; restoring the state with it attached would write into the wrong
        // slot of checked.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(checked[position]);
        holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked[position] = isChecked;
            }
        });
    }

    private void setFolderIcon(ImageView imageView) {
        switch (style) {
            case 0:
                imageView.setBackgroundResource(R.mipmap.lfile_folder_style_yellow);
                break;
            case 1:
                imageView.setBackgroundResource(R.mipmap.lfile_folder_style_blue);
                break;
            case 2:
                imageView.setBackgroundResource(R.mipmap.lfile_folder_style_green);
                break;
        }
    }

    private void setFileIcon(ImageView imageView) {
        switch (style) {
            case 0:
                imageView.setBackgroundResource(R.mipmap.lfile_file_style_yellow);
                break;
            case 1:
                imageView.setBackgroundResource(R.mipmap.lfile_file_style_blue);
                break;
            case 2:
                imageView.setBackgroundResource(R.mipmap.lfile_file_style_green);
                break;
        }
    }

    public void setItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public static interface OnItemClickListener {
        public void click(int position);
    }

    public void setFiles(List<File> files) {
        this.files = files;
        checked = new boolean[files.size()];
    }

    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * Sets every entry to check, folders included although their boxes are hidden, then
     * notifyDataSetChanged rebinds the rows so their checkboxes show the new state.
     */
    public void checkAll(boolean check) {
        for (int i = 0; i < checked.length; i++) {
            if (check) {
                checked[i] = true;
            } else {
                checked[i] = false;
            }
        }
        notifyDataSetChanged();
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private RelativeLayout rootLayout;
        private TextView nameText;
        private TextView detailText;
        private CheckBox checkBox;

        public FileViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_type);
            rootLayout = view.findViewById(R.id.layout_item_root);
            nameText = view.findViewById(R.id.tv_name);
            detailText = view.findViewById(R.id.tv_detail);
            checkBox = view.findViewById(R.id.cb_choose);
        }
    }
}
