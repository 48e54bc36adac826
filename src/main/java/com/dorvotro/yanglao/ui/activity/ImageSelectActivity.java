package com.dorvotro.yanglao.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvotro.yanglao.R;
import com.dorvotro.yanglao.app.AppActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.GridSpacingDecoration;

/**
 *    desc   : 选择手机里的图片，点击后把路径放在 picture 里返回
 */
public final class ImageSelectActivity extends AppActivity {

    public RecyclerView imageList;
    public final List<String> images = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.image_select_activity;
    }

    @Override
    public void initView() {
        imageList = findViewById(R.id.rv_image_select_list);
        imageList.setLayoutManager(new GridLayoutManager(this, 3));
        imageList.addItemDecoration(new GridSpacingDecoration(
                (int) getResources().getDimension(R.dimen.image_select_spacing)));
        imageList.setAdapter(new ImageAdapter());
    }

    @Override
    public void initData() {
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
            }
            cursor.close();
        }
        imageList.getAdapter().notifyDataSetChanged();
    }

    public void onImageSelected(String path) {
        ArrayList<String> picture = new ArrayList<>();
        picture.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("picture", picture));
        finish();
    }

    private final class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_select_item, parent, false);
            return new RecyclerView.ViewHolder(view) {};
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            String path = images.get(position);
            ImageView imageView = holder.itemView.findViewById(R.id.iv_image_select_photo);
            Glide.with(imageView).load(path).into(imageView);
            holder.itemView.setOnClickListener(v -> onImageSelected(path));
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
