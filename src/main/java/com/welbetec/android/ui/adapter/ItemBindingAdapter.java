package com.welbetec.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * A convenience class to extend when you make a custom Adapter which binds to a single type of object for each list item AND doesn't support Sections.
 * <p/>
 * Usage:
 * <code>
 * private class MovieListAdapter extends ItemBindingAdapter&lt;Movie> {
 *
 *      public MovieListAdapter(List<Movie> movies) {
 *          // 1. Pass context, data, and layout for a single row
 *          super(getActivity(), movies, R.layout.movie_row);
 *      }
 *
 *      &#064;Override
 *      public void bindViewHolder(ViewHolder vh, Movie movie){
 *          // 2. Bind Movie to holder in this method
 *          vh.loadImage(R.id.ivPoster, movie.getPosterUrl(), placeholderDrawable, placeholderDrawable)
 *          .setText(R.id.tvTitle, movie.getTitle());
 *      }
 * }
 * </code>
 *
 * @param <T> Type used for each list item
 */
public abstract class ItemBindingAdapter<T> extends BaseAdapter {

  /** Access to the context in the sub-class */
  protected Context context;
  /** The list that should be rendered in the ListView (must be passed in the constructor) */
  protected List<T> items;
  /** Fragment used for image loading. Only set when you're constructing the adapter with a fragment */
  protected Fragment fragment;
  /** The resource ID of the layout used for a single row (must be passed in the constructor) */
  protected final int layoutResId;

  /**
   * Constructor
   * @param context An Activity Context
   * @param items List data
   * @param layoutResId The layout resource of a single row
   */
  public ItemBindingAdapter(Context context, List<T> items, int layoutResId){
    this.context = context;
    LayoutInflater.from(this.context);
    this.items = items;
    this.layoutResId = layoutResId;
  }

  /**
   * Constructor
   * @param context An Activity Context
   * @param items List data
   * @param layoutResId The layout resource of a single row
   * @param fragment The fragment used for image loading
   */
  public ItemBindingAdapter(Context context, List<T> items, int layoutResId, Fragment fragment){
    this.context = context;
    LayoutInflater.from(this.context);
    this.items = items;
    this.layoutResId = layoutResId;
    this.fragment = fragment;
  }


/**
 * The list is read on every call, so changes to it show only after notifyDataSetChanged.
 */
@Override
  public int getCount() {
    return items.size();
  }

  @Override
  public T getItem(int position) {
    return items.get(position);
  }

  /**
   * The position doubles as the id, so ids shift whenever items are inserted or removed.
   */
  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * A recycled convertView hands back its holder from the view tag, so bindViewHolder must set
   * every field or values from the previous row stay visible.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // obtain ViewHolder
    ViewHolder vh = createViewHolder(position, convertView, parent);

    // get the item which should be projected onto the ViewHolder which will shown in the ListView
    T item = getItem(position);

    // bind ListView row
    bindViewHolder(vh, item);
    return vh.getItemView();
  }

  /**
   * Called from {@link #getView(int, android.view.View, android.view.ViewGroup)}.
   * @param holder Use this to set text, images etc.
   * @param item Use this to bind data to the row view.
   */
  public abstract void bindViewHolder(ViewHolder holder, T item);

  /**
   * The fragment variant is used whenever one was passed, so image loads in ViewHolder follow the
   * fragment rather than the context.
   */
  private ViewHolder createViewHolder(int position, View convertView, ViewGroup parent){
    ViewHolder vh;

    if (fragment != null) {
      vh = ViewHolder.obtainWithFragment(context, convertView, parent, layoutResId, position, fragment);
    } else {
      vh = ViewHolder.obtain(context, convertView, parent, layoutResId, position);
    }

    return vh;
  }
}
