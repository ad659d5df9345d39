/*
 * Computes where to place 1 to 5 equal square items inside a square parent of side parentSize,
 * returned as top-left offsets in the parent's units. A caller takes the row for its item count
 * from getRatios, and from getAngles if it needs the angles, then calls getPosition once per index
 * with that same count and row. Element 0 of a ratios row is the item side as a fraction of
 * parentSize. Element 1 is a second factor that only the five-item layout uses in its result.
 * Counts outside 1..5, and indexes with no matching case, come back as {0, 0}.
 */
package com.tordelix.collocation.ui;

public class JoinLayout {
  public static final String TAG = JoinLayout.class.getSimpleName();

  /**
   * Row count-1 holds one angle per item for a count-item layout, so getAngles(3) returns three
   * values.
   */
  private static final float[][] ANGLES = {
    {
      360
    }, {
      45, 360
    }, {
      120, 0, -120
    }, {
      90, 180, -90, 0
    }, {
      144, 72, 0, -72, -144
    }
  };

  /**
   * Row count-1 holds {item size fraction, second factor} for a count-item layout. Every row has
   * exactly two entries, which the position methods read as ratios[0] and ratios[1].
   */
  private static final float[][] RATIOS = {
    {
      0.9f, 0.9f
    }, {
      0.5f, 0.5f
    }, {
      0.5f, 0.8f
    }, {
      0.5f, 0.91f
    }, {
      0.38f, 0.8f
    }
  };

  /**
   * Gives the number of supported item counts, five, which is also the number of ANGLES rows.
   */
  public static int getLayoutCount() {
    return RATIOS.length;
  }

  /**
   * Only counts 1 to 5 map to a row; 0, negatives and larger counts give null.
   */
  public static float[] getAngles(int count) {
    return (count > 0 && count <= ANGLES.length) ? ANGLES[count - 1] : null;
  }

  /**
   * Places five items on a ring: index 0 at top center, then counterclockwise on screen through
   * upper-left, lower-left, lower-right and upper-right. With parentSize 100 and ratios {0.38,
   * 0.8}, the item side is 38, r is -30.4, padding is 31, and index 0 lands at about {31, 3.5}.
   */
  private static float[] getCirclePosition(int index, float parentSize, float[] ratios) {
    float pivotWidth = parentSize * ratios[0];
    float pivotHeight = pivotWidth;
    // r is negative, so offsets built from r point left and up; the ring radius is ratios[1] times
    // the item side.
    float r = -pivotHeight * ratios[1];
    // angles in radians: 19, 18 and 54 degrees
    float dx = (float) (r * Math.cos(0.3316125578789226));
    float dy = (float) (r * Math.sin(0.3141592653589793));
    float dx2 = (float) (r * Math.cos(0.9424777960769379));
    float dy2 = (float) (-r * Math.sin(0.9424777960769379));
    float dx3 = (float) (-r * Math.cos(0.9424777960769379));
    float dy3 = (float) (-r * Math.sin(0.9424777960769379));
    float dx4 = (float) (-r * Math.cos(0.3316125578789226));
    float dy4 = (float) (r * Math.sin(0.3141592653589793));
    // Centers the shape vertically, since the ring runs from r above to dy2 below the center row,
    // plus one item height.
    float space = (parentSize - pivotWidth - dy2 - r) / 2;
    float padding = (parentSize - pivotWidth) / 2;
    float leftTopX = 0;
    float leftTopY = 0;
    switch (index) {
      case 0:
        leftTopX = padding + 0;
        leftTopY = space + r;
        break;
      case 1:
        leftTopX = padding + dx;
        leftTopY = space + dy;
        break;
      case 2:
        leftTopX = padding + dx2;
        leftTopY = space + dy2;
        break;
      case 3:
        leftTopX = padding + dx3;
        leftTopY = space + dy3;
        break;
      case 4:
        leftTopX = padding + dx4;
        leftTopY = space + dy4;
        break;
    }
    return new float[]{
      leftTopX, leftTopY
    };
  }

  /**
   * ratios should be the row that getRatios(count) returns; for counts 1 to 5 a null row fails
   * when ratios[0] is read. Count 1 ignores index.
   */
  public static float[] getPosition(int count, int index, float parentSize, float[] ratios) {
    float[] position;

    switch (count) {
      case 1:
        position = getCenteredPosition(index, parentSize, ratios);
        break;
      case 2:
        position = getPairPosition(index, parentSize, ratios);
        break;
      case 3:
        position = getTriPosition(index, parentSize, ratios);
        break;
      case 4:
        position = getQuadPosition(index, parentSize, ratios);
        break;
      case 5:
        position = getCirclePosition(index, parentSize, ratios);
        break;
      default:
        position = new float[]{
          0, 0
        };
    }

    return position;
  }

  /**
   * Returns null outside 1..5, so check the result before passing it to getPosition.
   */
  public static float[] getRatios(int count) {
    return (count > 0 && count <= RATIOS.length) ? RATIOS[count - 1] : null;
  }

  /**
   * Builds a 2x2 grid with a gap of 8% of the item side. With parentSize 100 and ratios[0] 0.5 the
   * side is 50 and the gap 4, so index 0 is at {-2, -2} and index 3 at {52, 52}; the outer items
   * reach space/2 past the parent edges.
   */
  private static float[] getQuadPosition(int index, float parentSize, float[] ratios) {
    float pivotWidth = parentSize * ratios[0];
    float pivotHeight = pivotWidth;
    float space = pivotWidth * 0.08f;
    float padding = (parentSize - pivotWidth - pivotHeight * ratios[1]) / 2;
    float leftTopX = 0;
    float leftTopY = 0;

    switch (index) {
      case 0:
        leftTopX = -space / 2;
        leftTopY = -space / 2;
        break;
      case 1:
        leftTopX = space / 2 + pivotWidth;
        leftTopY = -space / 2;
        break;
      case 2:
        leftTopX = -space / 2;
        leftTopY = space / 2 + pivotWidth;
        break;
      case 3:
        leftTopX = space / 2 + pivotWidth;
        leftTopY = space / 2 + pivotWidth;
        break;
    }

    return new float[]{
      leftTopX, leftTopY
    };
  }

  /**
   * Places one item centered on top and two below. With side 50 and gap 4: index 0 at {25, -2},
   * index 1 at {-2, 52}, index 2 at {52, 52}.
   */
  private static float[] getTriPosition(int index, float parentSize, float[] ratios) {
    float pivotWidth = parentSize * ratios[0];
    float space = pivotWidth * 0.08f;
    float a = ratios[1] * pivotWidth;
    float counter = 1.0f * a;
    float dx = a * 2 - (a - counter / 1.73205f);
    float padding = (parentSize - pivotWidth - counter) / 2;
    float offset = (parentSize - pivotWidth) / 2 - a;
    float leftTopX = 0;
    float leftTopY = 0;

    switch (index) {
      case 0:
        leftTopX = pivotWidth / 2;
        leftTopY = -space / 2;
        break;
      case 1:
        leftTopX = -space / 2;
        leftTopY = space / 2 + pivotWidth;
        break;
      case 2:
        leftTopX = space / 2 + pivotWidth;
        leftTopY = space / 2 + pivotWidth;
        break;
    }

    return new float[]{
      leftTopX, leftTopY
    };
  }

  /**
   * Places two items side by side, vertically centered. With side 50: index 0 at {-2, 25}, index 1
   * at {52, 25}.
   */
  private static float[] getPairPosition(int index, float parentSize, float[] ratios) {
    float pivotWidth = parentSize * ratios[0];
    float pivotHeight = pivotWidth;
    float a = pivotHeight * ratios[1];
    float space = pivotWidth * 0.08f;
    float padding = (parentSize - pivotHeight - a) / 2;
    float leftTopX = 0;
    float leftTopY = 0;

    switch (index) {
      case 0:
        leftTopX = -space / 2 + 0;
        leftTopY = 0 + pivotWidth / 2;
        break;
      case 1:
        leftTopX = space / 2 + pivotWidth;
        leftTopY = pivotWidth / 2;
        break;
    }

    return new float[]{
      leftTopX, leftTopY
    };
  }

  /**
   * Centers a single item; with parentSize 100 and ratios[0] 0.9 the offset is 5 on both axes.
   */
  private static float[] getCenteredPosition(int index, float parentSize, float[] ratios) {
    float offset = (parentSize - ratios[0] * parentSize) / 2;

    return new float[]{
      offset, offset
    };
  }
}
