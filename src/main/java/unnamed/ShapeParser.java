/*
 * Sends one JSON shape object to a parser chosen by its "ty" field. It reads fields until "ty",
 * keeping "d" only if "d" comes first. It then hands over the reader, stopped partway through the
 * object, and the chosen parser reads the fields that follow. Whatever that parser leaves is
 * skipped before the object is closed, so the reader ends just past it.
 */
package unnamed;

import java.io.IOException;

public class ShapeParser {
    
    /**
     * selectName returns 0 for "ty", 1 for "d", and -1 for any other name.
     */
    public static JsonReader.Options NAMES = JsonReader.Options.of("ty", "d");

    public static ContentModel parse(
            JsonReader parser, LottieComposition composition) throws IOException {
        // Reads fields until the shape type is found; "d" may come before it.
        String type = null;
        // Defaults to 2 when "d" is absent or follows "ty". Example: {"d":3,"ty":"el"} passes 3,
        // while {"ty":"el","d":3} passes 2 and leaves "d" to the circle parser.
        int d = 2;
        parser.beginObject();
        searchLoop:
        while (parser.hasNext()) {
            switch (parser.selectName(NAMES)) {
                case 0:
                    type = parser.nextString();
                    // The labelled break leaves the loop at once, so the reader sits just after
                    // the type value.
                    break searchLoop;
                case 1:
                    d = parser.nextInt();
                    break;
                default:
                    parser.skipName();
                    parser.skipValue();
            }
        }

        // With no "ty" field, no shape is built.
        if (type == null) {
            return null;
        }

        ContentModel shape = null;
        switch (type) {
            case "gr":
                shape = ShapeGroupParser.parse(parser, composition);
                break;
            case "st":
                shape = ShapeStrokeParser.parse(parser, composition);
                break;
            case "fl":
                shape = ShapeFillParser.parse(parser, composition);
                break;
            case "gf":
                shape = GradientFillParser.parse(parser, composition);
                break;
            case "gs":
                shape = GradientStrokeParser.parse(parser, composition);
                break;
            case "sh":
                shape = ShapePathParser.parse(parser, composition);
                break;
            case "el":
                // Only the ellipse parser receives the earlier "d" value.
                shape = CircleShapeParser.parse(parser, composition, d);
                break;
            case "rc":
                shape = RectangleShapeParser.parse(parser, composition);
                break;
            case "tr":
                shape = AnimatableTransformParser.parse(parser, composition);
                break;
            case "sr":
                shape = StarShapeParser.parse(parser, composition);
                break;
            case "tm":
                shape = ShapeTrimPathParser.parse(parser, composition);
                break;
            case "rp":
                shape = RepeaterParser.parse(parser, composition);
                break;
            case "mm":
                shape = MergePathsParser.parse(parser);
                // Merge paths are parsed but also leave a warning on the composition.
                composition.addWarning(
                        "Animation contains merge paths. Merge paths are only supported on KitKat+ "
                                + "and must be manually enabled by calling enableMergePathsForKitKatAndAbove().");
                break;
            default:
                // An unknown type leaves shape null; its remaining fields are still consumed
                // below.
                Logger.warning("Unknown shape type " + type);
        }

        // Skips whatever the type-specific parser did not read, or the whole rest for an unknown
        // type, so endObject is reached.
        while (parser.hasNext()) {
            parser.skipValue();
        }
        parser.endObject();
        return shape;
    }
}
