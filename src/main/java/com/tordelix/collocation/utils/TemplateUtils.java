/*
 * Turns the rectangle table into collage templates. getTemplates converts each x, y, width, height
 * quadruple into a four-point polygon through createChild, and wraps each row's cells into a
 * SIZE-square template through createTemplate. It then appends one triangle template as the last
 * entry, giving ten templates in all.
 */
package com.tordelix.collocation.utils;

import android.content.Context;

import com.tordelix.collocation.views.template.Template;

/**
 * The local collage templates: square layouts of 2 to 6 cells in a 600 x 600 unit space, scaled to
 * the screen with Template.scaleByWidth.
 */
public class TemplateUtils {

    /**
     * Side length of every template in layout units; both the rectangle rows and the triangle
     * corners are expressed against it.
     */
    private static final int SIZE = 600;

    /**
     * Cells given as x, y, width, height quadruples.
     */
    private static final int[][][] RECT_TEMPLATES = {
            {{0, 0, 300, 600}, {300, 0, 300, 600}},
            {{0, 0, 600, 300}, {0, 300, 600, 300}},
            {{0, 0, 300, 600}, {300, 0, 300, 300}, {300, 300, 300, 300}},
            {{0, 0, 600, 300}, {0, 300, 300, 300}, {300, 300, 300, 300}},
            {{0, 0, 200, 600}, {200, 0, 200, 600}, {400, 0, 200, 600}},
            {{0, 0, 300, 300}, {300, 0, 300, 300}, {0, 300, 300, 300}, {300, 300, 300, 300}},
            {{0, 0, 300, 600}, {300, 0, 300, 200}, {300, 200, 300, 200}, {300, 400, 300, 200}},
            {{0, 0, 300, 300}, {300, 0, 300, 300}, {0, 300, 200, 300}, {200, 300, 200, 300}, {400, 300, 200, 300}},
            {{0, 0, 200, 300}, {200, 0, 200, 300}, {400, 0, 200, 300}, {0, 300, 200, 300}, {200, 300, 200, 300}, {400, 300, 200, 300}},
    };

    /**
     * A new array on every call, so callers may scale or filter the templates freely.
     */
    public static Template[] getTemplates(Context context) {
        // One slot more than the rectangle rows, so the diagonal template lands at index
        // RECT_TEMPLATES.length, after all the rectangle layouts.
        Template[] templates = new Template[RECT_TEMPLATES.length + 1];
        for (int i = 0; i < RECT_TEMPLATES.length; i++) {
            Template.TemplateChild[] children = new Template.TemplateChild[RECT_TEMPLATES[i].length];
            for (int j = 0; j < children.length; j++) {
                int[] r = RECT_TEMPLATES[i][j];
                // Corners run from the top-left, to the top-right, to the bottom-right, to the
                // bottom-left; for {300, 0, 300, 300} that gives (300,0), (600,0), (600,300),
                // (300,300).
                children[j] = createChild(new int[][]{{r[0], r[1]}, {r[0] + r[2], r[1]},
                        {r[0] + r[2], r[1] + r[3]}, {r[0], r[1] + r[3]}});
            }
            // Template i keeps the cell order of row i, so child j matches rectangle j.
            templates[i] = createTemplate(children);
        }
        // Two triangles split along the diagonal.
        templates[RECT_TEMPLATES.length] = createTemplate(new Template.TemplateChild[]{
                createChild(new int[][]{{0, 0}, {SIZE, 0}, {0, SIZE}}),
                createChild(new int[][]{{SIZE, 0}, {SIZE, SIZE}, {0, SIZE}})});
        return templates;
    }

    /**
     * Every template gets the same SIZE width and height, whatever cells it holds.
     */
    private static Template createTemplate(Template.TemplateChild[] children) {
        Template template = new Template();
        template.setWidth(SIZE);
        template.setHeight(SIZE);
        template.setChildren(children);
        return template;
    }

    private static Template.TemplateChild createChild(int[][] coordinates) {
        Template.TemplateChild child = new Template.TemplateChild();
        child.setCoordinates(coordinates);
        return child;
    }
}
