// Stand-in for io.noties.markwon:image-coil (CoilImagesPlugin), not served here: loads markdown images with Coil.
package io.noties.markwon.image.coil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;
import coil.ImageLoader;
import coil.request.Disposable;
import coil.request.ImageRequest;
import coil.target.Target;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableScheduler;
import io.noties.markwon.image.ImageSpanFactory;
import java.util.HashMap;
import java.util.Map;
import org.commonmark.node.Image;

public class CoilImagesPlugin extends AbstractMarkwonPlugin {

    public static CoilImagesPlugin create(Context context, ImageLoader imageLoader) {
        return new CoilImagesPlugin(context, imageLoader);
    }

    private final Context context;
    private final ImageLoader imageLoader;
    private final Map<AsyncDrawable, Disposable> loads = new HashMap<>();

    private CoilImagesPlugin(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        builder.setFactory(Image.class, new ImageSpanFactory());
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
        builder.asyncDrawableLoader(new AsyncDrawableLoader() {
            @Override
            public void load(AsyncDrawable drawable) {
                ImageRequest request = new ImageRequest.Builder(context)
                        .data(drawable.getDestination())
                        .target(new Target() {
                            @Override
                            public void onStart(Drawable placeholder) {
                                if (placeholder != null && drawable.isAttached()) drawable.setResult(placeholder);
                            }

                            @Override
                            public void onError(Drawable error) {
                                loads.remove(drawable);
                                if (error != null && drawable.isAttached()) drawable.setResult(error);
                            }

                            @Override
                            public void onSuccess(Drawable result) {
                                loads.remove(drawable);
                                if (drawable.isAttached()) drawable.setResult(result);
                            }
                        })
                        .build();
                loads.put(drawable, imageLoader.enqueue(request));
            }

            @Override
            public void cancel(AsyncDrawable drawable) {
                Disposable disposable = loads.remove(drawable);
                if (disposable != null) disposable.dispose();
            }

            @Override
            public Drawable placeholder(AsyncDrawable drawable) {
                return null;
            }
        });
    }

    @Override
    public void beforeSetText(TextView textView, android.text.Spanned markdown) {
        AsyncDrawableScheduler.unschedule(textView);
    }

    @Override
    public void afterSetText(TextView textView) {
        AsyncDrawableScheduler.schedule(textView);
    }
}
