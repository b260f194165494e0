/*
 * Renders one emoji page as a grid of square image cells, taking the column count and items from
 * an EmojiPage set before the view is built. A cell with a positive resouceId shows a bundled
 * drawable and opens ExpressionManagerActivity when tapped. Other cells load a local encrypted
 * image or a remote URL and post their Expression on the EventBus. The RecyclerView is injected
 * through the binding class before setup runs.
 */
package org.sydetix.dao.expression;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.belrovo.libeasyemoji.provider.PageData;
import org.greenrobot.eventbus.EventBus;
import org.sydetix.foundation.db.greendao.bean.Expression;
import org.sydetix.foundation.event.DensityUtil;
import org.sydetix.foundation.image.ImageLoader2;
import org.sydetix.foundation.image.module.CryptoImage;
import org.sydetix.foundation.image.module.CryptoImageFactory;
import org.sydetix.lite.R;

/**
 * One page of the emoji panel, showing the Expression list of the EmojiPage handed to
 * setPageData(...).
 */
public class GifEmojiFragment<T extends Expression> extends org.belrovo.libeasyemoji.ui.BaseEmojiPageFragment {
    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    /**
     * The page being shown; it stays null until setPageData runs.
     */
    private EmojiPage provider;


    private void setupRecyclerView() {
        // The column count comes from the page, so setPageData(...) must run before onCreateView.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), provider.getColumns()));
        mRecyclerView.setAdapter(new EmojiAdapter());
    }

    public static GifEmojiFragment newInstance() {
        return new GifEmojiFragment();
    }

    @Override
    public void setPageData(PageData provider) {
        // The cast needs the page passed in to be an EmojiPage; any other PageData throws
        // ClassCastException.
        this.provider = (EmojiPage) provider;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gif_category, container, false);
        // Fills mRecyclerView and must run before setupRecyclerView, which uses it.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    private class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * 10 dp converted to pixels, applied to all four sides of every cell.
         */
        private int itemMargin = DensityUtil.dpToPx(getActivity(), 10.0F);

        public EmojiAdapter() {
        }

        @Override
        public int getItemCount() {
            // Read live from the page, so the count follows whatever list it holds at bind time.
            return provider.getEmojiList().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SquareImageView imageView = (SquareImageView) holder.itemView;
            final Expression expression = (Expression) provider.getEmojiList().get(position);
            // A positive resouceId marks a bundled drawable item, and the click handler below uses
            // the same test.
            if (expression.resouceId > 0) {
                imageView.setImageResource(expression.resouceId);
            } else {
                // With no local file the image is fetched by URL; a local file is decoded with its
                // encryptKey.
                if (TextUtils.isEmpty(expression.localPath)) {
                    ImageLoader2.getInstance().loadUrl(getContext(), expression.url, imageView, R.drawable.icon_default);
                } else {
                    CryptoImage cryptoImage = CryptoImageFactory.createWithKey(expression.localPath, expression.encryptKey);
                    ImageLoader2.getInstance().loadModuleAppContext(cryptoImage, imageView, R.drawable.icon_default);
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (expression.resouceId > 0) {
                        Intent intent = new Intent(getContext(), ExpressionManagerActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        EventBus.getDefault().post(expression);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Built in code rather than inflated. Its size comes from the grid column width,
            // because SquareImageView ignores the height it is offered.
            ImageView view = new SquareImageView(getActivity());
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            params.leftMargin = params.topMargin = params.rightMargin = params.bottomMargin = itemMargin;
            view.setLayoutParams(params);
            return new EmojiViewHolder(view);
        }

        class EmojiViewHolder extends RecyclerView.ViewHolder {
            public EmojiViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    class SquareImageView extends AppCompatImageView {

        public SquareImageView(Context context) {
            super(context);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the width spec's size for both dimensions, so a cell offered 200 px of width
            // measures 200 by 200 px.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec));
        }
    }
}
