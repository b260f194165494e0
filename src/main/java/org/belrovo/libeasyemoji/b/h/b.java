package org.belrovo.libeasyemoji.b.h;

import android.content.Context;
import android.view.View;

import java.util.List;

import org.belrovo.libeasyemoji.b.c_2;

/**
 * One category (tab) of the emoji panel: its items, icon, parser and the page fragment and page
 * data for each page.
 */
public interface b<T> {
    String a();

    d_2 b(int position);

    View c(Context context);

    List<T> d();

    a e();

    c_2 f(int position);

    int g();
}
