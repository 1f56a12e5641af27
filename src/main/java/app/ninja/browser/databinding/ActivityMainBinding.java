/*
 * Wraps the views of the activity_main layout in one object, so callers reach each child through a
 * typed field instead of repeated lookups. Callers either inflate the layout through one of the
 * inflate overloads, which all funnel into bind, or pass an already inflated root straight to
 * bind. bind resolves 41 child ids in a fixed order and builds the object only when every one is
 * found. Otherwise it throws, naming the first id that is absent. The references are final, so a
 * binding stays tied to the one view tree it was built from.
 */
package app.ninja.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ninja.browser.R;

import com.google.android.material.button.MaterialButton;

/**
 * Implements ViewBinding so that code which only knows the interface can still get the root
 * through getRoot.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Holds the view bind received, cast to FrameLayout; it is private and exposed only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field below is final and assigned once in the constructor. bind passes only
   * references it has checked against null, so none of these fields is null on a built binding.
   */
  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnBookmark;

  @NonNull
  public final TextView btnCountry;

  @NonNull
  public final ImageButton btnFindClose;

  @NonNull
  public final ImageButton btnFindNext;

  @NonNull
  public final ImageButton btnFindPrev;

  @NonNull
  public final ImageButton btnForward;

  @NonNull
  public final ImageButton btnHome;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final ImageButton btnTabs;

  @NonNull
  public final LinearLayout connectionCard;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final LinearLayout findBar;

  @NonNull
  public final TextView findCount;

  @NonNull
  public final EditText findInput;

  @NonNull
  public final TextView homeConnectionTitle;

  @NonNull
  public final TextView homeNoRecent;

  @NonNull
  public final MaterialButton homeQuick1;

  @NonNull
  public final MaterialButton homeQuick2;

  @NonNull
  public final MaterialButton homeQuick3;

  @NonNull
  public final MaterialButton homeQuick4;

  @NonNull
  public final LinearLayout homeRecentTabs;

  @NonNull
  public final EditText homeSearch;

  @NonNull
  public final ImageButton homeSearchGo;

  @NonNull
  public final FrameLayout overlay;

  @NonNull
  public final Button overlayActivate;

  @NonNull
  public final Button overlayDismiss;

  @NonNull
  public final Button overlayPickCountry;

  @NonNull
  public final ProgressBar overlayProgress;

  @NonNull
  public final Button overlayRetry;

  @NonNull
  public final TextView overlayText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout shell;

  @NonNull
  public final ScrollView startPage;

  @NonNull
  public final View statusBarScrim;

  @NonNull
  public final TextView tabBadge;

  @NonNull
  public final LinearLayout topBar;

  @NonNull
  public final EditText urlBar;

  @NonNull
  public final FrameLayout webContainer;

  /**
   * Private, so bind is the only way to build an instance. The arguments follow the alphabetical
   * field order, and swapping two of the same type, such as two ImageButtons, would compile but
   * wire the wrong view to a field.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull ImageButton btnBack, @NonNull ImageButton btnBookmark, @NonNull TextView btnCountry,
      @NonNull ImageButton btnFindClose, @NonNull ImageButton btnFindNext,
      @NonNull ImageButton btnFindPrev, @NonNull ImageButton btnForward,
      @NonNull ImageButton btnHome, @NonNull ImageButton btnMenu, @NonNull ImageButton btnReload,
      @NonNull ImageButton btnTabs, @NonNull LinearLayout connectionCard,
      @NonNull FrameLayout contentContainer, @NonNull LinearLayout findBar,
      @NonNull TextView findCount, @NonNull EditText findInput,
      @NonNull TextView homeConnectionTitle, @NonNull TextView homeNoRecent,
      @NonNull MaterialButton homeQuick1, @NonNull MaterialButton homeQuick2,
      @NonNull MaterialButton homeQuick3, @NonNull MaterialButton homeQuick4,
      @NonNull LinearLayout homeRecentTabs, @NonNull EditText homeSearch,
      @NonNull ImageButton homeSearchGo, @NonNull FrameLayout overlay,
      @NonNull Button overlayActivate, @NonNull Button overlayDismiss,
      @NonNull Button overlayPickCountry, @NonNull ProgressBar overlayProgress,
      @NonNull Button overlayRetry, @NonNull TextView overlayText, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout shell, @NonNull ScrollView startPage, @NonNull View statusBarScrim,
      @NonNull TextView tabBadge, @NonNull LinearLayout topBar, @NonNull EditText urlBar,
      @NonNull FrameLayout webContainer) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.btnBack = btnBack;
    this.btnBookmark = btnBookmark;
    this.btnCountry = btnCountry;
    this.btnFindClose = btnFindClose;
    this.btnFindNext = btnFindNext;
    this.btnFindPrev = btnFindPrev;
    this.btnForward = btnForward;
    this.btnHome = btnHome;
    this.btnMenu = btnMenu;
    this.btnReload = btnReload;
    this.btnTabs = btnTabs;
    this.connectionCard = connectionCard;
    this.contentContainer = contentContainer;
    this.findBar = findBar;
    this.findCount = findCount;
    this.findInput = findInput;
    this.homeConnectionTitle = homeConnectionTitle;
    this.homeNoRecent = homeNoRecent;
    this.homeQuick1 = homeQuick1;
    this.homeQuick2 = homeQuick2;
    this.homeQuick3 = homeQuick3;
    this.homeQuick4 = homeQuick4;
    this.homeRecentTabs = homeRecentTabs;
    this.homeSearch = homeSearch;
    this.homeSearchGo = homeSearchGo;
    this.overlay = overlay;
    this.overlayActivate = overlayActivate;
    this.overlayDismiss = overlayDismiss;
    this.overlayPickCountry = overlayPickCountry;
    this.overlayProgress = overlayProgress;
    this.overlayRetry = overlayRetry;
    this.overlayText = overlayText;
    this.progressBar = progressBar;
    this.shell = shell;
    this.startPage = startPage;
    this.statusBarScrim = statusBarScrim;
    this.tabBadge = tabBadge;
    this.topBar = topBar;
    this.urlBar = urlBar;
    this.webContainer = webContainer;
  }

  /**
   * Returns the same FrameLayout on every call; the narrower return type lets callers use
   * FrameLayout methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and does not attach, so the root's layout attributes are not turned into
   * layout params by the inflater, and the caller must add the root to a hierarchy itself.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. With attachToRoot true, LayoutInflater returns
    // the parent instead of the new root, and bind would then search the wrong tree. Passing
    // parent still lets the inflater build layout params suited to it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after attaching, so if a view is missing, the root is already added to parent when
    // the exception is thrown.
    return bind(root);
  }

  /**
   * Takes a root already inflated from activity_main, or any tree with the same ids, and collects
   * its children. rootView must be a FrameLayout, or the cast at construction throws
   * ClassCastException even after every lookup has succeeded.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each lookup assigns id before searching, so a break carries exactly the failing id out to
    // the error path after the block.
    missingId: {
      // The lookup order decides which id is reported: if both bottomBar and webContainer are
      // absent, only bottomBar is named.
      id = R.id.bottomBar;
      // findChildViewById searches below rootView, not rootView itself. The result's type comes
      // from the local variable, so a view that has this id but is of another class throws
      // ClassCastException here instead of reaching the missing-view message.
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // Every later step repeats the same three moves: set id, look up, break on null.
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBookmark;
      ImageButton btnBookmark = ViewBindings.findChildViewById(rootView, id);
      if (btnBookmark == null) {
        break missingId;
      }

      id = R.id.btnCountry;
      TextView btnCountry = ViewBindings.findChildViewById(rootView, id);
      if (btnCountry == null) {
        break missingId;
      }

      id = R.id.btnFindClose;
      ImageButton btnFindClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFindClose == null) {
        break missingId;
      }

      id = R.id.btnFindNext;
      ImageButton btnFindNext = ViewBindings.findChildViewById(rootView, id);
      if (btnFindNext == null) {
        break missingId;
      }

      id = R.id.btnFindPrev;
      ImageButton btnFindPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnFindPrev == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageButton btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnHome;
      ImageButton btnHome = ViewBindings.findChildViewById(rootView, id);
      if (btnHome == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnReload;
      ImageButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      id = R.id.btnTabs;
      ImageButton btnTabs = ViewBindings.findChildViewById(rootView, id);
      if (btnTabs == null) {
        break missingId;
      }

      id = R.id.connectionCard;
      LinearLayout connectionCard = ViewBindings.findChildViewById(rootView, id);
      if (connectionCard == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.findBar;
      LinearLayout findBar = ViewBindings.findChildViewById(rootView, id);
      if (findBar == null) {
        break missingId;
      }

      id = R.id.findCount;
      TextView findCount = ViewBindings.findChildViewById(rootView, id);
      if (findCount == null) {
        break missingId;
      }

      id = R.id.findInput;
      EditText findInput = ViewBindings.findChildViewById(rootView, id);
      if (findInput == null) {
        break missingId;
      }

      id = R.id.homeConnectionTitle;
      TextView homeConnectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeConnectionTitle == null) {
        break missingId;
      }

      id = R.id.homeNoRecent;
      TextView homeNoRecent = ViewBindings.findChildViewById(rootView, id);
      if (homeNoRecent == null) {
        break missingId;
      }

      id = R.id.homeQuick1;
      MaterialButton homeQuick1 = ViewBindings.findChildViewById(rootView, id);
      if (homeQuick1 == null) {
        break missingId;
      }

      id = R.id.homeQuick2;
      MaterialButton homeQuick2 = ViewBindings.findChildViewById(rootView, id);
      if (homeQuick2 == null) {
        break missingId;
      }

      id = R.id.homeQuick3;
      MaterialButton homeQuick3 = ViewBindings.findChildViewById(rootView, id);
      if (homeQuick3 == null) {
        break missingId;
      }

      id = R.id.homeQuick4;
      MaterialButton homeQuick4 = ViewBindings.findChildViewById(rootView, id);
      if (homeQuick4 == null) {
        break missingId;
      }

      id = R.id.homeRecentTabs;
      LinearLayout homeRecentTabs = ViewBindings.findChildViewById(rootView, id);
      if (homeRecentTabs == null) {
        break missingId;
      }

      id = R.id.homeSearch;
      EditText homeSearch = ViewBindings.findChildViewById(rootView, id);
      if (homeSearch == null) {
        break missingId;
      }

      id = R.id.homeSearchGo;
      ImageButton homeSearchGo = ViewBindings.findChildViewById(rootView, id);
      if (homeSearchGo == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.overlayActivate;
      Button overlayActivate = ViewBindings.findChildViewById(rootView, id);
      if (overlayActivate == null) {
        break missingId;
      }

      id = R.id.overlayDismiss;
      Button overlayDismiss = ViewBindings.findChildViewById(rootView, id);
      if (overlayDismiss == null) {
        break missingId;
      }

      id = R.id.overlayPickCountry;
      Button overlayPickCountry = ViewBindings.findChildViewById(rootView, id);
      if (overlayPickCountry == null) {
        break missingId;
      }

      id = R.id.overlayProgress;
      ProgressBar overlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (overlayProgress == null) {
        break missingId;
      }

      id = R.id.overlayRetry;
      Button overlayRetry = ViewBindings.findChildViewById(rootView, id);
      if (overlayRetry == null) {
        break missingId;
      }

      id = R.id.overlayText;
      TextView overlayText = ViewBindings.findChildViewById(rootView, id);
      if (overlayText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.shell;
      LinearLayout shell = ViewBindings.findChildViewById(rootView, id);
      if (shell == null) {
        break missingId;
      }

      id = R.id.startPage;
      ScrollView startPage = ViewBindings.findChildViewById(rootView, id);
      if (startPage == null) {
        break missingId;
      }

      // Declared as plain View, so a widget of any class carrying this id is accepted.
      id = R.id.statusBarScrim;
      View statusBarScrim = ViewBindings.findChildViewById(rootView, id);
      if (statusBarScrim == null) {
        break missingId;
      }

      id = R.id.tabBadge;
      TextView tabBadge = ViewBindings.findChildViewById(rootView, id);
      if (tabBadge == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.urlBar;
      EditText urlBar = ViewBindings.findChildViewById(rootView, id);
      if (urlBar == null) {
        break missingId;
      }

      // This is the last of the 41 checks; getting past it means every required child exists.
      id = R.id.webContainer;
      FrameLayout webContainer = ViewBindings.findChildViewById(rootView, id);
      if (webContainer == null) {
        break missingId;
      }

      // This is the only exit that returns; every break skips it and falls through to the throw.
      return new ActivityMainBinding((FrameLayout) rootView, bottomBar, btnBack, btnBookmark,
          btnCountry, btnFindClose, btnFindNext, btnFindPrev, btnForward, btnHome, btnMenu,
          btnReload, btnTabs, connectionCard, contentContainer, findBar, findCount, findInput,
          homeConnectionTitle, homeNoRecent, homeQuick1, homeQuick2, homeQuick3, homeQuick4,
          homeRecentTabs, homeSearch, homeSearchGo, overlay, overlayActivate, overlayDismiss,
          overlayPickCountry, overlayProgress, overlayRetry, overlayText, progressBar, shell,
          startPage, statusBarScrim, tabBadge, topBar, urlBar, webContainer);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // says which view is absent. For example, a layout lacking btnBack yields a name ending in
    // id/btnBack.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that only catch a more specific exception type
    // will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
