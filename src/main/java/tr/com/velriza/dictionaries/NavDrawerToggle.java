/*
 * Drawer toggle that also keeps the DrawerController in step with the drawer. On close it runs an
 * action stored as the list view's tag, or refreshes the action bar at once. On open it applies
 * brand hooks, refreshes the options menu and list, then reports the new state to the controller's
 * listeners.
 */
package tr.com.velriza.dictionaries;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.torvibex.NavDrawerActivity;
import com.evrivo.branding.BrandConfig;

final class NavDrawerToggle extends ActionBarDrawerToggle
{
  final DrawerController owner;
  private final NavDrawerActivity activity;

  NavDrawerToggle(DrawerController owner, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, NavDrawerActivity navDrawerActivity)
  {
    super(activity, drawerLayout, drawerImageRes, 0, 0);
    this.owner = owner;
    this.activity = navDrawerActivity;
  }

  @Override
  public final void onDrawerClosed(View drawerView)
  {
    super.onDrawerClosed(drawerView);
    // A Runnable left as the list tag runs once after the drawer closes and is cleared; the
    // action-bar refresh then waits for the next refreshAdapter.
    if ((this.owner.listView.getTag() instanceof Runnable))
    {
      ((Runnable)this.owner.listView.getTag()).run();
      this.owner.listView.setTag(null);
      this.owner.pendingLogoReset = true;
    }
    else
    {
      this.owner.updateActionBar();
    }
    this.activity.closeDrawers();
    // No state callback is sent while the activity is finishing.
    if ((this.activity.isFinishing()) || (this.owner.stateListener == null))
      return;
    this.owner.stateListener.onToggled(false);
  }

  @Override
  public final void onDrawerOpened(View drawerView)
  {
    super.onDrawerOpened(drawerView);
    BrandConfig.getInstance().onNavDrawerOpened(this.activity);
    this.activity.supportInvalidateOptionsMenu();
    this.activity.closeDrawer(drawerView);
    // The list is refreshed on every open so it shows current item state.
    this.owner.notifyChanged();
    if (this.owner.stateListener != null)
      this.owner.stateListener.onToggled(true);
  }

  @Override
  public final void onDrawerStateChanged(int newState)
  {
    super.onDrawerStateChanged(newState);
    // Called for each idle, dragging and settling transition.
    if (this.owner.scrollListener != null)
      this.owner.scrollListener.run();
  }
}
