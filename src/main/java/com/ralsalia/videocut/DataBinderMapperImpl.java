/*
 * Chooses the data binding class for an inflated layout from its layout id. For the cut and GIF
 * layouts, the root view's tag also picks between the default and landscape binding.
 */
package com.ralsalia.videocut;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resources.LayoutIds;
import videocut.binding.CompressLayoutBindingImpl;
import videocut.binding.CutMainLayoutBindingAltImpl;
import videocut.binding.CutMainLayoutBindingImpl;
import videocut.binding.FragmentGifBindingImpl;
import videocut.binding.FragmentGifTitleBindingImpl;
import videocut.binding.FragmentSubsectionBindingImpl;

/**
 * Binder mapper of the video cutter's layouts: the root's tag ("layout/NAME_0", or "layout-land/NAME_0"
 * for the landscape variant) picks the binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Every root must carry a tag; a missing tag throws before any layout id is checked.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Only the landscape prefix matters, so any other tag text counts as the default
        // orientation. For example, "layout-land/..." on fragment_cut_main selects
        // CutMainLayoutBindingAltImpl.
        boolean land = tag.toString().startsWith("layout-land/");
        if (layoutId == LayoutIds.activity_compress_select) {
            return new CompressLayoutBindingImpl(component, view);
        } else if (layoutId == LayoutIds.fragment_cut_main) {
            return land ? new CutMainLayoutBindingAltImpl(component, view) : new CutMainLayoutBindingImpl(component, view);
        } else if (layoutId == LayoutIds.fragment_gif_layout) {
            return land ? new FragmentGifTitleBindingImpl(component, view) : new FragmentGifBindingImpl(component, view);
        } else if (layoutId == LayoutIds.fragment_subsection_layout) {
            // The compress and subsection layouts have a single binding, so the tag is not
            // consulted for them.
            return new FragmentSubsectionBindingImpl(component, view);
        }
        // Layout ids not listed here return null rather than throwing.
        return null;
    }
}
