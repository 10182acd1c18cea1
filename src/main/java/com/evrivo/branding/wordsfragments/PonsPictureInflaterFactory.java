/*
 * Layout inflater hook that lets the picture-dictionary fragment build views for the
 * "SomeGridView" tag and hands every other tag, or a null result, to the wrapped factory.
 */
package com.evrivo.branding.wordsfragments;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.View;

final class PonsPictureInflaterFactory implements LayoutInflaterFactory {
    final WordsFragmentPONSPictureDictionary dictionary;
    final LayoutInflaterFactory factory;

    PonsPictureInflaterFactory(WordsFragmentPONSPictureDictionary dictionary,
            LayoutInflaterFactory factory) {
        this.dictionary = dictionary;
        this.factory = factory;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // The tag must equal "SomeGridView" exactly; a fully qualified or differently spelled name
        // goes to the wrapped factory.
        if (name.equals("SomeGridView")) {
            view = dictionary.createItemView(context, attrs);
        }

        // With no wrapped factory the null view is returned, and the inflater then creates the
        // view itself.
        if(view == null && factory != null) {
            return factory.onCreateView(parent, name, context, attrs);
        }
        return view;
    }
}
