/*
 * Builds three float animations from the primary, secondary and tertiary values of a ShapeTrimSpec
 * and adds each to the given layer. It registers itself as update listener on all three, so a
 * change in any one of them is passed to every listener added through addListener. The spec's type
 * and hidden flag are read once at construction and kept in fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ShapeAnimationGroup implements ContentItem, BaseKeyframeAnimation.AnimationListener {
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public final boolean hidden;
    public final ShapeTrimSpec.Type shapeType;
    public final BaseKeyframeAnimation<?, Float> primaryAnimation;
    public final BaseKeyframeAnimation<?, Float> secondaryAnimation;
    public final BaseKeyframeAnimation<?, Float> tertiaryAnimation;

    public ShapeAnimationGroup(BaseLayer layer, ShapeTrimSpec shapeTrimPath) {
        shapeTrimPath.getName();
        shapeType = shapeTrimPath.getType();
        hidden = shapeTrimPath.isHidden();
        primaryAnimation = shapeTrimPath.getPrimaryValue().createAnimation();
        secondaryAnimation = shapeTrimPath.getSecondaryValue().createAnimation();
        tertiaryAnimation = shapeTrimPath.getTertiaryValue().createAnimation();

        layer.addAnimation(primaryAnimation);
        layer.addAnimation(secondaryAnimation);
        layer.addAnimation(tertiaryAnimation);

        // Because one listener covers all three animations, downstream listeners cannot tell which
        // value changed, only that one did.
        primaryAnimation.addUpdateListener(this);
        secondaryAnimation.addUpdateListener(this);
        tertiaryAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // An indexed loop calls listeners in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void resolveKeyPaths(List<ContentItem> keyPaths, List<ContentItem> contentsAfter) {
        // Do nothing
    }

    public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getSecondaryAnimation() {
        return secondaryAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getTertiaryAnimation() {
        return tertiaryAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getPrimaryAnimation() {
        return primaryAnimation;
    }

    public ShapeTrimSpec.Type getType() {
        return shapeType;
    }

    public boolean isHidden() {
        return hidden;
    }
}
