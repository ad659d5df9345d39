// Stand-in for the app's backend: the catalog the app only reads (categories, brands, colors,
// sources, styles, goods, card attributes, templates, decorations), generated at start, and the
// small solid-colour PNG images it points to, drawn on first request.
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class Catalog {

    /** id + name (+ sex for categories and figures, + rgb for colors). */
    public static class Item {
        public final String id, name, extra;

        Item(String id, String name, String extra) {
            this.id = id;
            this.name = name;
            this.extra = extra;
        }
    }

    public static class Template {
        public String id, title, badge;
        public long created;
        /** Placeholder boxes: x, y, w, h in a 640 x 640 board. */
        public List<int[]> boxes = new ArrayList<>();
        public List<String> hints = new ArrayList<>();
        public String background;
        /** A fixed picture drawn over the boxes, or null. */
        public String imageKey;
    }

    public final List<Item> categories = new ArrayList<>(), brands = new ArrayList<>(), colors = new ArrayList<>(),
            sources = new ArrayList<>(), figures = new ArrayList<>(), labels = new ArrayList<>(), scenes = new ArrayList<>(),
            features = new ArrayList<>(), decorationCategories = new ArrayList<>(), decorations = new ArrayList<>();
    public final List<String> styles = Arrays.asList("Casual", "Office", "Sport");
    public final List<String> prices = Arrays.asList("100", "200", "500", "1000");
    public final List<Template> templates = new ArrayList<>();
    public final long started = System.currentTimeMillis();
    /** image key → {width, height, argb, transparent margin}. */
    private final Map<String, int[]> images = new HashMap<>();

    private static final int[] PALETTE = {0xffe57373, 0xff64b5f6, 0xff81c784, 0xffffb74d, 0xffba68c8, 0xff4db6ac, 0xfff06292, 0xff90a4ae};

    Catalog(Store store) {
        String[][] cats = {{"Tops", "0"}, {"Dresses", "0"}, {"Skirts", "0"}, {"Shoes", "0"}, {"Shirts", "1"}, {"Trousers", "1"}};
        for (int i = 0; i < cats.length; i++) {
            Item c = new Item(String.format("cat%02d", i + 1), cats[i][0], cats[i][1]);
            categories.add(c);
            image("c/" + c.id + ".png", 320, 160, PALETTE[i % PALETTE.length], 0);
        }
        String[] brandNames = {"Aurora", "Birch", "Cobalt", "Dune"};
        for (int i = 0; i < brandNames.length; i++) brands.add(new Item("b" + (i + 1), brandNames[i], null));
        String[] rgbs = {"#d0021b", "#4a90e2", "#222222", "#f5f5f5", "#7ed321", "#f5a623"};
        for (int i = 0; i < rgbs.length; i++) colors.add(new Item("co" + (i + 1), rgbs[i], rgbs[i]));
        sources.add(new Item("shop01", "Shop One", null));
        sources.add(new Item("shop02", "Shop Two", null));

        int n = 0;
        for (int i = 0; i < categories.size(); i++) {
            Item cat = categories.get(i);
            for (int j = 0; j < 5; j++, n++) {
                Store.Goods g = new Store.Goods();
                g.id = String.format("gd%04d", n + 1);
                Item source = sources.get(n % 2), brand = brands.get((i + j) % brands.size()), color = colors.get((i * 2 + j) % colors.size());
                g.source = source.id;
                g.sourceName = source.name;
                g.sourceId = String.valueOf(5001 + n);
                g.brandId = brand.id;
                g.brandName = brand.name;
                g.name = brand.name + " " + cat.name + " " + (j + 1);
                g.code = "SKU-" + g.sourceId;
                g.categoryId = cat.id;
                g.sex = cat.extra;
                g.colorId = color.id;
                g.style = styles.get((i + j) % styles.size());
                g.price = 59 + 80 * j + 20 * i;
                g.created = started - n * 6 * 3600000L;
                g.imageKey = "c/" + g.id + ".png";
                g.pngKey = "c/" + g.id + "-cut.png";
                int argb = 0xff000000 | Integer.parseInt(color.extra.substring(1), 16);
                image(g.imageKey, 200, 260, argb, 0);
                image(g.pngKey, 200, 260, argb, 20);
                store.goods.put(g.id, g);
            }
        }

        String[][] figs = {{"Pear", "0"}, {"Apple", "0"}, {"Hourglass", "0"}, {"Slender", "0"}, {"Broad", "1"}, {"Lean", "1"}};
        for (int i = 0; i < figs.length; i++) {
            figures.add(new Item("f" + (i + 1), figs[i][0], figs[i][1]));
            image("c/fig-f" + (i + 1) + ".png", 77, 107, PALETTE[(i + 3) % PALETTE.length], 0);
        }
        String[] labelNames = {"Office", "Casual", "Sweet", "Street", "Minimal", "Vintage"};
        for (int i = 0; i < labelNames.length; i++) labels.add(new Item("l" + (i + 1), labelNames[i], null));
        String[] sceneNames = {"Work", "Date", "Travel", "Party"};
        for (int i = 0; i < sceneNames.length; i++) scenes.add(new Item("s" + (i + 1), sceneNames[i], null));
        String[] featureNames = {"Slimming", "Taller look", "Warm", "Bright"};
        for (int i = 0; i < featureNames.length; i++) features.add(new Item("t" + (i + 1), featureNames[i], null));

        String[] decoCats = {"Stickers", "Frames", "Shapes"};
        for (int i = 0; i < decoCats.length; i++) {
            Item dc = new Item(String.format("dc%02d", i + 1), decoCats[i], null);
            decorationCategories.add(dc);
            image("c/" + dc.id + ".png", 64, 64, PALETTE[(i + 5) % PALETTE.length], 0);
            for (int j = 0; j < 4; j++) {
                Item d = new Item(String.format("dec%02d", i * 4 + j + 1), decoCats[i] + " " + (j + 1), dc.id);
                decorations.add(d);
                image("c/" + d.id + ".png", 96, 96, PALETTE[(i + j) % PALETTE.length], 16);
            }
        }

        String[] titles = {"Two pieces", "Three pieces", "Weekend", "Four pieces"};
        String[] badges = {"hot", "new", "share_lock", null};
        int[][][] layouts = {
                {{40, 60, 260, 520}, {340, 60, 260, 520}},
                {{40, 40, 260, 300}, {40, 360, 260, 240}, {340, 40, 260, 560}},
                {{60, 60, 520, 240}, {60, 340, 240, 240}, {340, 340, 240, 240}},
                {{40, 40, 270, 270}, {330, 40, 270, 270}, {40, 330, 270, 270}, {330, 330, 270, 270}}};
        String[] hints = {"Top", "Bottom", "Shoes", "Bag"};
        for (int i = 0; i < titles.length; i++) {
            Template t = new Template();
            t.id = String.format("tp%02d", i + 1);
            t.title = titles[i];
            t.badge = badges[i];
            t.created = started - i * 86400000L;
            t.background = String.format("#%06x", PALETTE[i] & 0xffffff);
            t.imageKey = i == 1 ? "c/dec05.png" : null;
            for (int k = 0; k < layouts[i].length; k++) {
                t.boxes.add(layouts[i][k]);
                t.hints.add(hints[k]);
            }
            templates.add(t);
            image("c/" + t.id + ".png", 160, 160, PALETTE[i], 0);
        }
    }

    private void image(String key, int w, int h, int argb, int margin) {
        images.put(key, new int[]{w, h, argb, margin});
    }

    public Item find(List<Item> items, String id) {
        for (Item i : items) if (i.id.equals(id)) return i;
        return null;
    }

    public List<String> names(List<Item> items, List<String> ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids) {
            Item i = find(items, id);
            if (i != null) out.add(i.name);
        }
        return out;
    }

    /** Draws a catalog image: a solid colour, with a transparent margin for cut-outs. */
    Store.Blob draw(String key) {
        int[] s = images.get(key);
        if (s == null) return null;
        BufferedImage img = new BufferedImage(s[0], s[1], BufferedImage.TYPE_INT_ARGB);
        for (int y = s[3]; y < s[1] - s[3]; y++) {
            for (int x = s[3]; x < s[0] - s[3]; x++) img.setRGB(x, y, s[2]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Store.Blob(out.toByteArray(), "image/png");
    }
}
