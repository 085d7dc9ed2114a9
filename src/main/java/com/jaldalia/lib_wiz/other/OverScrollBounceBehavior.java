/*
 * Gives a scrolling view a bounce at its edges inside a CoordinatorLayout. Each nested scroll is
 * accepted, and the vertical distance the scrolling view cannot use is added up in a shared
 * offset. That offset is applied as a Y translation to every child of the scroll target. When the
 * scroll stops, the children animate back to zero, and the offset is reset when the next scroll
 * starts.
 */
package com.jaldalia.lib_wiz.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class OverScrollBounceBehavior
        extends androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior<View> {

        /**
         * Running sum of unconsumed vertical scroll, with its sign flipped, in pixels; it is only
         * valid during one nested scroll.
         */
        private int offset;

        public OverScrollBounceBehavior() {
            super();
        }

        public OverScrollBounceBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onStartNestedScroll(
                androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
                View child,
                View directTargetChild,
                View target,
                int axes
        ) {
            // Starts each gesture from zero and returns true for any axes, so every nested scroll
            // reaches this behavior.
            offset = 0;
            return true;
        }

        @Override
        public void onNestedScroll(
                androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
                View child,
                View target,
                int dxConsumed,
                int dyConsumed,
                int dxUnconsumed,
                int dyUnconsumed
        ) {
            // Pulling down at the top gives dyUnconsumed -30, so offset becomes 30 and the
            // children shift down 30px; a further -20 makes it 50.
            if (dyUnconsumed != 0) {
                offset -= dyUnconsumed;

                // The scroll target has to be a ViewGroup; any other view causes a
                // ClassCastException here.
                ViewGroup viewGroup = (ViewGroup) target;

                //iterate over viewGroup children
                //set childs Y pos to offset value

                for (int i = 0; i < viewGroup.getChildCount(); i++) {

                    View view = viewGroup.getChildAt(i);

                    view.setTranslationY(offset);
                }
            }
        }

        @Override
        public void onStopNestedScroll(
                androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout,
                View child,
                View target
        ) {
            // Animates the children back rather than jumping; offset is left as it is until the
            // next onStartNestedScroll.
            ViewGroup viewGroup = (ViewGroup) target;

            //iterate over viewGroup children
            //set childs Y pos to 0

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                ViewCompat
                        .animate(viewGroup.getChildAt(i))
                        .translationY(0f)
                        .start();
            }
        }
    }
