/*
 * Binds one image file per row. Each view holder keeps the row's ImageView, and every bind decodes
 * the file at that position and shows it.
 */
package com.example.comicreader

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

// 每一项显示一页图片，顺序与列表相同
class ImageAdapter(private val imagePaths: List<String>) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.imageView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The file is decoded again on every bind with no cache, so scrolling back re-reads it. A
        // file BitmapFactory cannot decode gives null, which leaves the view empty.
        holder.imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths[position]))
    }

    override fun getItemCount(): Int = imagePaths.size
}
