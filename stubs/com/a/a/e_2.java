/*
 * Replacement for an image loader that is known here only by its obfuscated name, e_2. It has just
 * the calls FliterService makes, e_2.b(context).a(url).a(imageView), and hands them on to Glide.
 */
package com.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class e_2 {
    private final RequestManager manager;
    private DrawableTypeRequest<String> request;

    private e_2(RequestManager manager) {
        this.manager = manager;
    }

    public static e_2 b(Context context) {
        return new e_2(Glide.with(context));
    }

    public e_2 a(String url) {
        request = manager.load(url);
        return this;
    }

    public void a(ImageView view) {
        request.into(view);
    }
}
