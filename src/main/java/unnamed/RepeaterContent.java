/*
 * Repeats the contents listed before it. d moves those items, once, out of the caller's list into
 * the contents field. g then draws that field once per copy, under the parent matrix joined with
 * the transform's matrix for the copy index plus the offset, each copy with its own alpha. getPath
 * joins the same copies into one path without the parent matrix. The contents field is null until
 * d runs, so b, c, g and getPath need d to have run first; a() invalidates the drawable so that
 * new values get drawn.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Draws the contents that precede it several times, each copy with its own
 * transform and an opacity interpolated between a start and an end value.
 */
public class RepeaterContent implements xg, PathProvider, eo,
        w5.b, InvalidateListener {

    public final yy drawable;

    public final x5 layer;

    public final String name;
    public final boolean hidden;
    public final w5<Float, Float> copies;
    public final w5<Float, Float> offset;
    public final Transform transform;

    public tb contents;

    public final Matrix matrix = new Matrix();
    public final Path path = new Path();

    /**
     * Copies and offset are built from the model as animations and handed to the layer; the
     * transform adds its own animations to the layer and takes this object as its listener.
     */
    public RepeaterContent(yy drawable, x5 layer, RepeaterModel file) {
        this.drawable = drawable;
        this.layer = layer;

        name = file.getName();
        hidden = file.isHidden();

        copies = file.getCopies().createAnimation();
        layer.j(copies);
        copies.a(this);

        offset = file.getOffset().createAnimation();
        layer.j(offset);
        offset.a(this);

        transform = file.getTransform().createAnimation();
        transform.addAnimationsToLayer(layer);
        transform.addListener(this);
    }

    // An animated value changed: redraw
    @Override
    public void a() {
        drawable.invalidateSelf();
    }

    @Override
    public void b(List<ContentItem> contentsBefore, List<ContentItem> contentsAfter) {

        contents.b(contentsBefore, contentsAfter);
    }

    @Override
    public void c(RectF outBounds, Matrix parentMatrix, boolean applyParents) {

        contents.c(outBounds, parentMatrix, applyParents);
    }

    /**
     * Takes over every content that comes before this one in the list and
     * groups them, so they can be repeated.
     */
    @Override
    public void d(ListIterator<ContentItem> inputs) {

        // A second call does nothing, so the items are gathered only once.
        if (contents != null) {
            return;
        }
        // Moves the iterator back to this item; everything before it is then removed from the
        // caller's list and collected, nearest first.
        while (inputs.hasPrevious()) {
            if (inputs.previous() == this) {
                break;
            }
        }

        List<ContentItem> contentsBefore = new ArrayList<>();
        while (inputs.hasPrevious()) {
            contentsBefore.add(inputs.previous());
            inputs.remove();
        }

        // restore the original drawing order
        Collections.reverse(contentsBefore);

        contents = new tb(drawable, layer, "Repeater", hidden, contentsBefore, null);

    }

    @Override
    public <T> void e(T property, lz<T> callback) {

        // The transform gets the first chance. Only if it declines are two property keys routed to
        // copies and offset; any other property is ignored.
        if (transform.applyValueCallback(property, callback)) {
            // handled by the transform
        } else if (property == hz.q) {
            copies.m((lz<Float>) callback);
        } else if (property == hz.r) {
            offset.m((lz<Float>) callback);
        }
    }

    @Override
    public void f(xv keyPath, int depth, List<xv> accumulator, xv currentPartialKeyPath) {

        h20.m(keyPath, depth, accumulator, currentPartialKeyPath, this);

    }

    @Override
    public void g(Canvas canvas, Matrix parentMatrix, int parentAlpha) {

        // The copies value is truncated to a whole count; e.g. 2.7 draws two copies, and 0 or less
        // draws none.
        float copies = this.copies.h();
        float offset = this.offset.h();

        // Opacity values arrive as percentages, e.g. 50 becomes 0.5.
        float startOpacity = (Float) this.transform.getStartOpacity().h() / 100f;
        float endOpacity = (Float) this.transform.getEndOpacity().h() / 100f;

        // Copies are drawn from the highest index down to 0, so copy 0 is drawn last, over the
        // others. Each copy gets the fraction i / copies, e.g. 0, 1/3 and 2/3 for three copies.
        for (int i = (int) copies - 1; i >= 0; i--) {

            matrix.set(parentMatrix);
            matrix.preConcat(this.transform.getMatrixForRepeater(i + offset));
            float contentAlpha = h20.k(startOpacity, endOpacity, i / copies);

            // The resulting alpha is truncated to an int, e.g. a parent alpha of 255 times 0.5
            // gives 127.
            contents.g(canvas, matrix, (int) (parentAlpha * contentAlpha));
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Path getPath() {
        // The same Path object is reset and returned on every call, so a caller holding it sees it
        // change on the next call.
        Path path = contents.h();
        this.path.reset();

        float copies = this.copies.h();
        float offset = this.offset.h();
        for (int i = (int) copies - 1; i >= 0; i--) {
            // Unlike g, no parent matrix is applied; each copy uses only its repeater matrix at
            // offset + i.
            matrix.set(transform.getMatrixForRepeater(offset + i));
            this.path.addPath(path, matrix);
        }

        return this.path;
    }
}
