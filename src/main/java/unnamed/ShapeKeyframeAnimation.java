package unnamed;

import java.util.List;

/**
 * <p>动画类，用于处理 {@link ShapePathData} 等形状相关的关键帧数据。
 * 此类直接返回关键帧数据中的 endValue，不做插值计算。</p>
 */
public class ShapeKeyframeAnimation extends KeyframeValueAnimation<ShapePathData> {

    /**
     * 构造函数
     * @param keyframes 形状关键帧数据列表
     */
    public ShapeKeyframeAnimation(List<AnimationKeyframe<ShapePathData>> keyframes) {
        super(keyframes);
    }

    /**
     * 获取当前关键帧的值
     * @param keyframe 当前帧的关键帧数据
     * @param keyframeProgress 关键帧动画的进度
     * @return 返回关键帧的终值
     */
    @Override
    public ShapePathData getValue(AnimationKeyframe<ShapePathData> keyframe, float keyframeProgress) {
        // keyframeProgress is unused, so the value changes only when the current keyframe changes.
        return keyframe.endValue;  // 直接返回 endValue，不进行插值计算
    }
}
