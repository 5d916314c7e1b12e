/*
 * Turns touches on a RecyclerView into item click and long-press callbacks. onInterceptTouchEvent
 * records the list, finds the child under the finger and feeds the event to a GestureDetector. The
 * detector reports a tap on the up event and a long press after the finger is held.
 */
package com.syvevex.tbbrowser.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView条目的点击与长按
 */
public class RecyclerViewClickListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private OnItemClickListener mListener;
	private GestureDetector mGestureDetector;
	private RecyclerView mRecyclerView;

	public RecyclerViewClickListener(Context context, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes the detector report the up event of a tap as handled, which
				// fires onItemClick there.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// mRecyclerView was set by onInterceptTouchEvent on the down event that started
				// this press.
				View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					mListener.onItemLongClick(child, mRecyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		mRecyclerView = rv;
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// Events over empty space never reach the detector, because the child check comes first; a
		// tap on the child at adapter position 3 calls onItemClick with 3 when its up event
		// arrives.
		if (child != null && mGestureDetector.onTouchEvent(e)) {
			mListener.onItemClick(child, rv.getChildAdapterPosition(child));
		}
		// Always false, so the list still scrolls and its children still receive their own
		// touches.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
