/*
 * Contract for a screen hosting the drawer: it reports its current AnalyticsEvent and accepts a
 * selected DrawerItem.
 */
package tr.com.velriza.dictionaries;

public interface DrawerHost
{
    public AnalyticsEvent currentType();
    public void onItemSelected2(DrawerItem item);
}
