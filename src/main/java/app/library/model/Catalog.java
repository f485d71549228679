/*
 * Models a catalog as a two-level tree. A Catalog holds Sections, each Section has a title and an
 * array of Items, and each Item pairs a name with a url. All arrays start null and the setters
 * store them by reference.
 */
package app.library.model;

public class Catalog {
    public Section[] sections;

    public Section[] getSections() {
        return sections;
    }

    public void setSections(Section[] sections) {
        this.sections = sections;
    }

    public static class Section {
        public String title;
        public Item[] items;

        public Item[] getItems() {
            return items;
        }

        public String getTitle() {
            return title;
        }

        public void setItems(Item[] items) {
            this.items = items;
        }

        public void setTitle(String title) {
            this.title = title;
        }
        /**
         * Item is nested in Section, so outside code names it Catalog.Section.Item.
         */
        public static class Item {
            public String name;
            public String url;

            public String getUrl() {
                return url;
            }

            public String getName() {
                return name;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

    }
}
