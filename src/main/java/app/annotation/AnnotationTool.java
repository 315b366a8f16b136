package app.annotation;

/**
 * 标注操作类型
 */
public enum AnnotationTool {
    /**
     * Declaration order fixes each tool's ordinal, so new tools go at the end.
     */
    RECT, //矩形
    CIRCLE,//椭圆
    HANDWRITE,//画笔
    LINE, //线条
    ARROW,//箭头
    ERASE,//橡皮擦
    MOSAIC,//马赛克
    FENBETIX,//修复
}
