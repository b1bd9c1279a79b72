/*
 * Describes a product to show: a string resource for its name, a drawable resource for its image,
 * a web link and an optional description. A fixed list of six products is built once by the static
 * initializer when the class loads and is shared through the public static ProductList field.
 */
package de.melvafen.pollenflug.entity;

import de.melvafen.pollenflug.R;

import java.util.LinkedList;
import java.util.List;

public class Product {

    private String description;
    private String mUrl;
    private int mImageId;
    private int mNameResId;

    /**
     * The description is not set here and stays null until setDescription is called.
     */
    public Product(int name_res_id, String url, int image_res_id) {
        mNameResId = name_res_id;
        mUrl = url;
        mImageId = image_res_id;
    }

    public int getNameResId() {
        return mNameResId;
    }

    public void setNameResId(int mNameResId) {
        this.mNameResId = mNameResId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public int getImageId() {
        return mImageId;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    /**
     * This list is mutable and shared, so adding or removing entries changes it for every caller.
     */
    public static List<Product> ProductList;

    static {
        ProductList = new LinkedList<>();
        ProductList.add(new Product(R.string.title_product_mometa, String.format("https://www.vendor.example/praeparate/xml-app-2015/%s.php", "mometahexal"), R.drawable.img_medicin_mometa));
        ProductList.add(new Product(R.string.title_product_lorano_pro, String.format("https://www.vendor.example/praeparate/xml-app-2015/%s.php", "loranopro"), R.drawable.img_medicin_lorano_pro));
        // Unlike the other entries, this link is written out in full rather than formed by
        // String.format filling the %s slot with a slug before the .php ending.
        ProductList.add(new Product(R.string.title_product_lorano_spray, "https://www.vendor.example/praeparate/xml-app-2015/lorano-azelastin-fluticason-allergiespray/", R.drawable.img_medicin_lorano_spray));
        ProductList.add(new Product(R.string.title_product_lorano_akut, String.format("https://www.vendor.example/praeparate/xml-app-2015/%s.php", "loranoakut"), R.drawable.img_medicin_lorano_akut));
        ProductList.add(new Product(R.string.title_product_cetirizin, String.format("https://www.vendor.example/praeparate/xml-app-2015/%s.php", "cetirizin"), R.drawable.img_medicin_cetirizin));
        ProductList.add(new Product(R.string.title_product_levocetirizin, String.format("https://www.vendor.example/praeparate/xml-app-2015/%s.php", "levocetirizin"), R.drawable.img_medicin_levocetirizin));
    }
}
