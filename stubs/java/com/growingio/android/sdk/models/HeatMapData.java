// Stand-in for the GrowingIO agent (not served): HeatMapData, the click counts of one element of a page.
package com.growingio.android.sdk.models;

public class HeatMapData {
    private final String xpath;
    private final String content;
    private final Item[] items;

    public HeatMapData(String xpath, String content, Item[] items) {
        this.xpath = xpath;
        this.content = content;
        this.items = items;
    }

    public String getXpath() {
        return xpath;
    }

    public String getContent() {
        return content;
    }

    public Item[] getItems() {
        return items;
    }

    public static class Item {
        private final int index;
        private final int count;
        private final double ratio;

        public Item(int index, int count, double ratio) {
            this.index = index;
            this.count = count;
            this.ratio = ratio;
        }

        public int getIndex() {
            return index;
        }

        public int getCount() {
            return count;
        }

        public double getRatio() {
            return ratio;
        }
    }
}
