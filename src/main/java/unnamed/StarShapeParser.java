/*
 * Reads one polystar shape object and builds a PolystarShape from the ten names listed in NAMES,
 * in whatever order they appear. A field that is absent leaves its value null, and hidden defaults
 * to false. Unknown names are skipped together with their values.
 */
package unnamed;

import android.graphics.PointF;

import java.io.IOException;

public class StarShapeParser {

  public static final JsonReader.Options NAMES = JsonReader.Options.of(
      "nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd");

  public static PolystarShape parse(
      JsonReader parser, LottieComposition composition) throws IOException {
    String name = null;
    PolystarShape.Type type = null;
    AnimatableFloatValue position = null;
    AnimatableValue<PointF, PointF> rotation = null;
    AnimatableFloatValue points = null;
    AnimatableFloatValue or = null;
    AnimatableFloatValue os = null;
    AnimatableFloatValue ir = null;
    AnimatableFloatValue is = null;
    boolean hidden = false;

    while (parser.hasNext()) {
      switch (parser.selectName(NAMES)) {
        case 0:
          name = parser.nextString();
          break;
        case 1:
          // "sy" is read as an integer and mapped through PolystarShape.Type.forValue.
          type = PolystarShape.Type.forValue(parser.nextInt());
          break;
        case 2:
          // Each key fills the local named in its case: "pt" goes into position, "p" is parsed as
          // a path value into rotation, and "r" goes into points.
          position = AnimatableValueParser.parseFloatValue(parser, composition, false);
          break;
        case 3:
          rotation = AnimatablePathValueParser.parsePath(parser, composition);
          break;
        case 4:
          points = AnimatableValueParser.parseFloatValue(parser, composition, false);
          break;
        case 5:
          // "or" and "ir" are read with parseFloat; the other float fields use parseFloatValue
          // with false.
          or = AnimatableValueParser.parseFloat(parser, composition);
          break;
        case 6:
          os = AnimatableValueParser.parseFloatValue(parser, composition, false);
          break;
        case 7:
          ir = AnimatableValueParser.parseFloat(parser, composition);
          break;
        case 8:
          is = AnimatableValueParser.parseFloatValue(parser, composition, false);
          break;
        case 9:
          hidden = parser.nextBoolean();
          break;
        default:
          parser.skipName();
          parser.skipValue();
      }
    }
    // The constructor takes the inner values before the outer ones: ir, or, is, os.
    return new PolystarShape(name, type, position, rotation,
        points, ir, or, is, os, hidden);
  }
}
