/*
 * Runs the main screen: a drawer-driven shell that swaps one fragment per section into a single
 * container and overlays search and filter toolbars on the main toolbar. onCreate wires the
 * toolbars, the category popup and the initial fragment, then starts async requests for the user
 * header and the server menu. The menu callback builds the drawer entries, the category list and
 * the search fragment, so those exist only after it has run. Drawer choices go through
 * gotoSection, which picks a fragment, replaces the container and resets filters when the static
 * lastSection changes. Filter callbacks and the category popup feed populateFragmentContent, which
 * hands a list URL and a label to the shown fragment.
 */
package com.dalnenia.winsports.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.dalnenia.winsports.GlobalData;
import com.dalnenia.winsports.R;
import com.dalnenia.winsports.adapters.SpinnerAdapter;
import com.dalnenia.winsports.bus.BusStation;
import com.dalnenia.winsports.dialogs.TokenExpiredDialog;
import com.dalnenia.winsports.fragments.FiltersFragment;
import com.dalnenia.winsports.fragments.MainFragment;
import com.dalnenia.winsports.fragments.MainFragmentTablet;
import com.dalnenia.winsports.fragments.PerfilFragment;
import com.dalnenia.winsports.fragments.ProgramFeaturedFragment;
import com.dalnenia.winsports.fragments.SearchFragment;
import com.dalnenia.winsports.fragments.SearchFragment2;
import com.dalnenia.winsports.fragments.videos.VideosFragment;
import com.dalnenia.winsports.interfaces.OnFilterClickListener;
import com.dalnenia.winsports.interfaces.OnOptionsItemSelected;
import com.dalnenia.winsports.interfaces.OnTokenExpired;
import com.dalnenia.winsports.interfaces.OnViewClickListener;
import com.dalnenia.winsports.interfaces.VideoFragmentInteractor;
import com.dalnenia.winsports.models.Category;
import com.dalnenia.winsports.models.MenuItem;
import com.dalnenia.winsports.models.ProgramItem;
import com.dalnenia.winsports.models.Team;
import com.dalnenia.winsports.models.User;
import com.dalnenia.winsports.services.ServiceManager;
import com.dalnenia.winsports.utils.DateUtils;
import com.dalnenia.winsports.utils.FacebookLoginManager;
import com.dalnenia.winsports.utils.FilterUtils;
import com.dalnenia.winsports.utils.ImageUtils;
import com.dalnenia.winsports.utils.SampleFeedbackConfiguration;
import com.dalnenia.winsports.utils.SystemUtils;
import com.dalnenia.winsports.utils.ToolbarAnimationListener;
import com.dalnenia.winsports.utils.UserUtils;
import com.dalnenia.winsports.utils.ViewUtils;
import com.dalnenia.winsports.views.CustomTypefaceSpan;
import com.squareup.otto.Produce;
import com.zendesk.sdk.model.access.AnonymousIdentity;
import com.zendesk.sdk.model.access.Identity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements OnViewClickListener, OnOptionsItemSelected, OnFilterClickListener,OnTokenExpired {

    /**
     * gotoSection has one branch per value. LOG_OUT places no fragment and leaves for
     * IntroActivity instead; the others put a fragment in the container.
     */
    public enum SECTIONS {LIVE_NEXT_PROGRAMS, VIDEO, FEATURED, MOST_SEEN, PERFIL, LOG_OUT}
    /**
     * Set once in onCreate. It picks the main fragment type, whether filters load into a side
     * container or a phone filter toolbar is used, and the orientation requested in onResume.
     */
    private boolean IS_TABLET;
    /**
     * Set only for the span of the synchronous searchFragment.search call in the Enter key
     * handler, so a nested Enter during that call is ignored.
     */
    private boolean isSearching = false;
    /**
     * True while the search toolbar is shown; onBackPressed and restoreFragments check it so
     * search is undone before anything else.
     */
    private boolean isSearchDisplayed = false;
    /**
     * Set by the filter toolbar, the filter button and the drawer opening. onDrawerClosed reads it
     * to decide whether to bring the category spinner back.
     */
    private boolean isFiltersDisplayed = false;
    private Toolbar toolbar;
    private Toolbar toolbarSearch;
    private Toolbar toolbarFilter;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private EditText editText_toolbarSearch;
    private ImageButton imageButton_toolbarClose;
    private TextView textView_appTitle;
    private ArrayList<Team> teams;
    private TextView textView_userTeam;
    /**
     * Compared with each team code in loadFilters; on a match teamName is filled and
     * mTeamNameHandler shows it.
     */
    private String teamCodeName = "";
    private String teamName = "";
    private View spinner;
    /**
     * Fragment chosen by the latest gotoSection or setUpMainFragment. gotoSection nulls it first,
     * so a section that builds no fragment leaves it null.
     */
    private Fragment currentFragment;
    private FragmentManager manager;
    /**
     * Static, so it is shared by every instance and outlives an activity recreated in the same
     * process; lastSection works the same way.
     */
    public static SECTIONS currentSection;
    public static SECTIONS lastSection;
    /**
     * Last fragment that gotoSection actually placed. Unlike currentFragment it is not cleared, so
     * populateFragmentContent can still reach the shown videos list.
     */
    private Fragment mCurrentFragment = null;
    /**
     * Bound to the main looper so the label update queued from the teams callback runs on the UI
     * thread. It does nothing until headerCallback has inflated the header, and it hides the label
     * when teamName is still empty.
     */
    private Handler mTeamNameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (textView_userTeam != null && !teamName.isEmpty()) {
                textView_userTeam.setText(teamName);
            } else if (textView_userTeam != null) {
                textView_userTeam.setVisibility(View.INVISIBLE);
            }
        }
    };
    private View imageButton_toolbarRefresh;
    private VideoFragmentInteractor videoFragmentInteractor;
    private FiltersFragment filtersFragment;
    private SearchFragment searchFragment;
    private SearchFragment2 searchFragment2;
    /**
     * Retry counter for the header request. From 1, each error retries while the value is at most
     * 5: errors at 1,2,3,4,5 retry, so there are at most five retries after the first call.
     */
    private int headerRetries = 1;
    private String spinnerSelected = "";
    /**
     * Snapshot rebuilt by populateFragmentContent as [spinnerSelected, filterDates, filterTeams].
     * onFilterClicked treats an id found here as already applied and removes it; resetFilters
     * empties it.
     */
    private ArrayList<String> filter = new ArrayList<>(2);
    /**
     * Ids of the applied date and team filters; the matching *Name fields hold the labels that
     * populateFragmentContent joins into the list title.
     */
    private String filterDates = "";
    private String filterTeams = "";
    private String filterDateName = "";
    private String filterTeamName = "";
    private Category lastSpinnerSelected;
    private PopupWindow popupWindowCategories;
    private Button spinner_new;
    /**
     * Category that the VIDEO section lists. It is set to the first category when the menu loads
     * and changed by the category popup.
     */
    private Category selectedCategory;
    private ArrayList<MenuItem> menuItems;
    /**
     * Server menu entry behind the last drawer choice. getMenuItem sets it to null when the title
     * matches no server entry; gotoSection takes its name as the toolbar title.
     */
    private MenuItem lastMenu;
    /**
     * Children of the last server menu item that has any. They are saved in onSaveInstanceState
     * and copied into subList for the popup.
     */
    private ArrayList<Category> categories;
    /**
     * Backing list given to the popup's SpinnerAdapter. populateSpinner refills this same instance
     * rather than replacing it, so the adapter keeps the object it was built with.
     */
    private ArrayList<Category> subList = new ArrayList<>();
    private String TAG = getClass().getSimpleName();
    private final String MENU_TITLE_LIVE = "En Vivo";
    /**
     * Logs image load errors. Both methods return false, which lets Glide carry on with its own
     * handling of the target.
     */
    private RequestListener<String, GlideDrawable> requestListener = new RequestListener<String, GlideDrawable>() {
        @Override public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
            Log.e(TAG, "ERROR  " + e.toString());
            e.printStackTrace();
            return false;
        }
        @Override public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
            return false;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        IS_TABLET = SystemUtils.isTablet(this);
        manager = getSupportFragmentManager();
        setUpToolbar();
        initViews();
        initSearchToolbar();
        if (IS_TABLET) {
            loadFilters();
        } else {
            initFilterToolbar();
        }

        setUpDrawer();
        // The saved section and categories are restored only when a saved state exists and
        // lastSpinnerSelected is set; otherwise the screen starts at the live section.
        if (savedInstanceState != null && lastSpinnerSelected != null) {
            currentSection = (SECTIONS) savedInstanceState.getSerializable("currentSection");
            categories = savedInstanceState.getParcelableArrayList("categories");
            gotoSection(currentSection, lastMenu != null ? lastMenu.getId() : "");
        } else {
            currentSection = SECTIONS.LIVE_NEXT_PROGRAMS;
            setUpMainFragment();
        }

        // Keeps the end-side drawer shut, so only the start-side navigation drawer can be opened.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, GravityCompat.END);
    }



    /**
     * These two keys are the ones onCreate reads back when the activity is recreated.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentSection", currentSection);
        outState.putParcelableArrayList("categories", categories);
    }

    /**
     * Otto producer: while the activity is registered on the bus, subscribers of this type are
     * handed the dates list kept in GlobalData.
     */
    @Produce public ArrayList<Category> produceData() {
        return ((GlobalData) getApplication()).getDates();
    }

    /**
     * Fetches highlighted programs and stores them in GlobalData; errors only reach the base
     * handler.
     */
    private void getHighlights() {
        ServiceManager.using(this).getHighlights(new ServiceManager.ServiceManagerHandler<ProgramItem>() {
            @Override public void loaded(ArrayList<ProgramItem> data) {
                super.loaded(data);
                ((GlobalData) getApplication()).setHighlights(data);
            }

            @Override public void error(String error) {
                super.error(error);
            }
        });
    }

    /**
     * Shows the live section's list fragment: the tablet or phone variant.
     */
    private void setUpMainFragment() {
        currentSection = SECTIONS.LIVE_NEXT_PROGRAMS;
        if (IS_TABLET) {
            currentFragment = MainFragmentTablet.newInstance();
        } else {
            currentFragment = MainFragment.newInstance();
            // On phones this brings back the main toolbar, unlocks the drawer and rebuilds its
            // toggle. It also shows the spinner, which the toggleSpinner(false) below hides again.
            toggleFilterToolbar(false);
        }
        // replace: the container is empty, unless the activity was recreated and the system put
        // back the fragment it showed; that one gives way so that only one list is shown.
        manager.beginTransaction().replace(R.id.container, currentFragment).commit();
        // The analytics screen is sent only on a real section change. A recreated activity whose
        // static lastSection is already LIVE_NEXT_PROGRAMS does not send it twice.
        if (lastSection != currentSection) {
            ((GlobalData) getApplication()).sendAnalyticsScreen("movil_home");
            lastSection = currentSection;
        }
        toggleSpinner(false);
    }

    /**
     * Looks up the title and toolbar buttons and sets their click handlers; the empty action bar
     * title leaves room for the custom title view.
     */
    public void setUpToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        imageButton_toolbarRefresh = toolbar.findViewById(R.id.imageButton_toolbarRefresh);
        textView_appTitle = (TextView) toolbar.findViewById(R.id.textView_appTitle);
        ViewUtils.setTypeface(this, textView_appTitle, ViewUtils.BOLD);
        imageButton_toolbarRefresh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Refresh acts only in the live section and asks whichever main fragment variant
                // is shown to reload.
                if (currentSection == SECTIONS.LIVE_NEXT_PROGRAMS) {
                    if (currentFragment instanceof MainFragment) {
                        ((MainFragment) currentFragment).externalLoad();
                    } else if (currentFragment instanceof MainFragmentTablet) {
                        ((MainFragmentTablet) currentFragment).externalLoad();
                    }
                }
            }
        });
        toolbar.findViewById(R.id.imageButton_toolbarSearch).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                openSearch();
            }
        });
        // Only flips the display flags and hides the category spinner. toggleFilterButton keeps
        // this button GONE.
        toolbar.findViewById(R.id.imageButton_toolbarFilter).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isSearchDisplayed = false;
                toggleSpinner(false);
                isFiltersDisplayed = true;

            }
        });
    }

    /**
     * Phone-only filter toolbar. Its close button runs restoreFragments, which hides the keyboard
     * and undoes any open search.
     */
    private void initFilterToolbar() {
        toolbarFilter = (Toolbar) findViewById(R.id.toolbarFilter);
        if (toolbarFilter != null) {
            imageButton_toolbarClose = (ImageButton) toolbarFilter.findViewById(R.id.imageButton_toolbarClose);
            imageButton_toolbarClose.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    restoreFragments();
                }
            });
        }
    }



    /**
     * Layers the search fragment over the current one with add rather than replace, under the tag
     * "SEARCH" that restoreFragments uses to remove it. The drawer is locked while it shows.
     */
    private void openSearch() {
        isFiltersDisplayed = false;
        toggleSpinner(false);
        toggleSearchToolbar(true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_enter, R.anim.fragment_exit);
        ft.add(R.id.container, searchFragment, "SEARCH").commit();
        if (editText_toolbarSearch != null) {
            editText_toolbarSearch.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard open, since focusing the field alone may not show it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }
    /**
     * Shows the profile as a dialog fragment over the screen instead of replacing the container.
     */
    private void openPerfil() {
        FragmentManager fm = getSupportFragmentManager();
        PerfilFragment dialogFragment = PerfilFragment.newInstance();
        dialogFragment.show(fm, "fragment_perfil");
    }

    /**
     * Tablet path: once the teams arrive they are stored in GlobalData and the filters fragment is
     * added to the side container.
     */
    private void loadFilters() {
        ServiceManager.using(this).getTeams(new ServiceManager.ServiceManagerHandler<Team>() {
            @Override public void loaded(ArrayList<Team> data) {
                super.loaded(data);
                teams = data;
                ((GlobalData) getApplication()).setTeams(data);
                filtersFragment = FiltersFragment.newInstance();
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(R.id.containerFilter, filtersFragment).commit();
                // Finds the user's team by code and queues the label update. break stops at the
                // first match when codes repeat.
                for (Team t : data) {
                    if (t.getCode().equals(teamCodeName)) {
                        teamName = t.getName();
                        mTeamNameHandler.sendEmptyMessage(0);
                        break;
                    }
                }

            }

            @Override public void error(String error) {
                super.error(error);
            }
        });
    }

    /**
     * On tablets only the title typeface is set. On phones the search field gets a tinted
     * background and an Enter handler, and the toolbar is hidden when the field is missing.
     */
    public void initSearchToolbar() {
        toolbarSearch = (Toolbar) findViewById(R.id.toolbarSearch);
        if (IS_TABLET) {
            ViewUtils.setTypeface(this, findViewById(R.id.textView_toolbarSearch), ViewUtils.BOLD);
        } else {
            if (toolbarSearch != null) {
                editText_toolbarSearch = (EditText) toolbarSearch.findViewById(R.id.editText_toolbarSearch);
            }
            if (editText_toolbarSearch != null) {
                // MULTIPLY blends the dark primary color into the button image to tint the field
                // background.
                Drawable background = ContextCompat.getDrawable(this, R.mipmap.btn_inicio);
                int color = ContextCompat.getColor(this, R.color.colorPrimaryDark);
                background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                editText_toolbarSearch.setBackground(background);
                editText_toolbarSearch.setOnKeyListener(new View.OnKeyListener() {
                    @Override public boolean onKey(View view, int keyCode, KeyEvent event) {

                        boolean handled = false;

                        // Every Enter event is consumed. A search runs only for non-empty text,
                        // after hiding the keyboard.
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            String text = editText_toolbarSearch.getText().toString();
                            if (!isSearching && !text.isEmpty()){
                                hideKeyboard();
                                isSearching = true;
                                Log.e(TAG, "onKey:  Di CLICK");

                                searchFragment.search(text);
                                isSearching = false;
                            }

                            handled = true;
                        }

                        return handled;

                    }
                });
            } else {
                toolbarSearch.setVisibility(View.GONE);
            }
        }
        // Cancel is wired on both layouts: it undoes the search and swaps the main toolbar back
        // in.
        toolbarSearch.findViewById(R.id.btn_toolbarCancel).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                restoreFragments();
                toggleSearchToolbar(false);
            }
        });
    }

    public void clearSearchField() {
        if (editText_toolbarSearch != null) {
            editText_toolbarSearch.setText("");
        }
    }

    /**
     * The category popup is built once here, so its 20 second hint timer starts at creation, not
     * when the popup is first opened.
     */
    public void initViews() {
        navigationView = (NavigationView) findViewById(R.id.navigation);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        spinner_new = (Button) findViewById(R.id.toolbar_spinner);
        spinner = findViewById(R.id.toolbar_spinner_view);
        popupWindowCategories = popupWindowCategories();
        View.OnClickListener handler = new View.OnClickListener() {
            @Override public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.toolbar_spinner:
                        // Drops the popup just under the button, shifted one pixel left and up.
                        popupWindowCategories.showAsDropDown(v,-1, -1);
                        break;
                }


            }
        };

        spinner_new.setOnClickListener(handler);

    }



    /**
     * Starts two independent requests: the user header through headerCallback, and the menu. The
     * menu callback fills the drawer, categories, selectedCategory and searchFragment, so these
     * stay unset until it returns.
     */
    public void setUpDrawer() {
        ServiceManager.using(this).getUserInfo(headerCallback);
        ServiceManager.using(this).getFilters(new ServiceManager.ServiceManagerHandler<MenuItem>() {
            @Override public void loaded(ArrayList<MenuItem> data) {
                super.loaded(data);

                menuItems = data;
                // Expects at least one menu item, because the first becomes the initial lastMenu.
                lastMenu = data.get(0);
                Menu m = navigationView.getMenu();
                // Every entry is prefixed with three spaces, and the selection listener strips
                // them with substring(3). A new entry must keep that prefix or its title will be
                // cut.
                m.add("   EN VIVO");
                for (MenuItem menuItem : data) {

                    // The last item with non-empty children wins. categories.get(0) below expects
                    // such an item to exist with at least one child.
                    if (menuItem.getChildren() != null && menuItem.getChildren().size() > 0) {
                        categories = (ArrayList<Category>) menuItem.getChildren();
                    }
                    m.add("   "+menuItem.getName().toUpperCase());

                }
                selectedCategory = categories.get(0);
                spinner_new.setText(selectedCategory.getName());
                m.add("   BUSCAR");
                // The account submenu entries go through the same three-space prefix and title
                // matching as the top-level ones.
                SubMenu sub = m.addSubMenu("MI CUENTA");
                sub.add("   PERFIL");
                sub.add("   CERRAR SESIÓN");
                sub.add("   v. 2.0.9");
                // Applies the bold font to each top-level entry and to each entry of any submenu.
                for(int i=0; i<m.size(); i++) {
                    android.view.MenuItem mi = m.getItem(i);
                    SubMenu subMenu = mi.getSubMenu();
                    if(subMenu!=null && subMenu.size() >0) {
                        for (int j = 0; j < subMenu.size(); j++) {
                            android.view.MenuItem subMenuItem = subMenu.getItem(j);
                            applyFontToMenuItem(subMenuItem);
                        }
                    }
                    applyFontToMenuItem(mi);
                }

                navigationView.getMenu().getItem(0).setCheckable(true);

                // The search fragment is built here from the loaded categories, so search can only
                // open once the menu has arrived.
                searchFragment = SearchFragment.newInstance(categories);
                navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
                    @Override public boolean onNavigationItemSelected(android.view.MenuItem item) {
                        String title = item.getTitle().toString();
                        // Strips the three-space prefix, so "   BUSCAR" becomes "BUSCAR" before it
                        // is compared with the titles below.
                        title = title.substring(3,title.length());
                        // Holds the server entry with this name, or null for the fixed entries
                        // that have no server item.
                        lastMenu = getMenuItem(title);
                        if (title.equals("En vivo".toUpperCase())) {
                            // Indices count top-level entries in the order they were added: EN
                            // VIVO at 0, then the server items in their returned order.
                            changeCheckedMenu(0);
                            gotoSection(SECTIONS.LIVE_NEXT_PROGRAMS, "");
                        } else if (title.equals("Videos".toUpperCase())) {
                            changeCheckedMenu(1);
                            gotoSection(SECTIONS.VIDEO, lastMenu.getUrl());
                        } else if (title.equals("DESTACADOS DE LA SEMANA".toUpperCase())) {
                            changeCheckedMenu(2);
                            gotoSection(SECTIONS.FEATURED, lastMenu.getUrl());
                        } else if (title.equals("LO MÁS VISTO".toUpperCase())) {
                            changeCheckedMenu(3);
                            gotoSection(SECTIONS.MOST_SEEN, lastMenu.getUrl());
                        } else if (title.equals("BUSCAR".toUpperCase())) {
                            openSearch();
                        } else if (title.equals("PERFIL".toUpperCase())) {
                            gotoSection(SECTIONS.PERFIL, "PERFIL USUARIO");
                        }else if (title.equals("Ayuda".toUpperCase())) {
                            User user=UserUtils.getInstance(MainActivity.this).getAdditionalInfo();
                            Identity anonymousIdentity = new AnonymousIdentity.Builder()
                                    .withEmailIdentifier(user.getEmail())
                                    .withNameIdentifier(user.getFirstName()+" "+user.getLastName())
                                    .build();
                            ZendeskConfig.INSTANCE.setIdentity(anonymousIdentity);
                            ZendeskConfig.INSTANCE.setContactConfiguration(new SampleFeedbackConfiguration());
                            new MySupportActivity.MyBuilder()
                                .listCategories()
                                .show(MainActivity.this);
                        }
                        else if (title.equals("Cerrar sesión".toUpperCase())) {

                            gotoSection(SECTIONS.LOG_OUT, "");
                        }
                        return true;
                    }
                });
                navigationView.getMenu().getItem(0).setChecked(true);
                restoreMenu();

            }

            @Override public void error(String error) {
                super.error(error);
            }
        });
    }

    /**
     * On success it builds and attaches the drawer header: name, team label, background and
     * profile images. It also warns when the subscription ends within a week.
     */
    private ServiceManager.ServiceManagerHandler<User> headerCallback = new ServiceManager.ServiceManagerHandler<User>() {
        @Override public void loaded(User data) {
            super.loaded(data);
            View header = getLayoutInflater().inflate(R.layout.activity_main_drawer_header, null);
            SimpleDraweeView imageView_background = (SimpleDraweeView) header.findViewById(R.id.imageView_background);
            SimpleDraweeView imageView_userProfile = (SimpleDraweeView) header.findViewById(R.id.imageView_userProfile);
            TextView textView_userName = (TextView) header.findViewById(R.id.textView_userName);
            textView_userTeam = (TextView) header.findViewById(R.id.textView_userTeam);
            ViewUtils.setTypeface(MainActivity.this, textView_userName, ViewUtils.BOLD);
            ViewUtils.setTypeface(MainActivity.this, textView_userTeam, ViewUtils.ITALIC);

            // Name parts are joined only when present: a null first name with last name "B" gives
            // " B", and both null give "".
            String name = "";
            if (data.getFirstName() != null) {
                name += data.getFirstName();
            }
            if (data.getLastName() != null) {
                name += " " + data.getLastName();
            }
            textView_userName.setText(name);

            if (data.getMetadata() != null && data.getMetadata().getTeamCode() != null && !data.getMetadata().getTeamCode().isEmpty()) {
                textView_userTeam.setText(data.getMetadata().getTeamCode());
            } else {
                textView_userTeam.setText("");
            }

            if (data.getTeamImage() != null && !data.getTeamImage().isEmpty()) {
                ImageUtils.with(MainActivity.this).image(imageView_background, data.getTeamImage());
            } else {
                imageView_background.setImageResource(R.drawable.logo_wso);
            }

            if (data.getImage() != null && !data.getImage().isEmpty()) {
                ImageUtils.with(MainActivity.this).image(imageView_userProfile, data.getImage());
            } else {
                // The placeholder shows first and is replaced when a social login user with a
                // photo is stored.
                ImageUtils.with(MainActivity.this).placeholder(imageView_userProfile,R.mipmap.img_user);
                if (UserUtils.getInstance(MainActivity.this).getFacebookUser() != null && UserUtils.getInstance(MainActivity.this).getFacebookUser().getPhoto() != null) {
                    ImageUtils.with(MainActivity.this).image(imageView_userProfile, UserUtils.getInstance(MainActivity.this).getFacebookUser().getPhoto());
                }
            }

            if (navigationView != null && header != null) {
                navigationView.addHeaderView(header);
            }
            if (data.getSubscription()!=null){
                if (data.getSubscription().getExpiration_date()!=null && !data.getSubscription().getExpiration_date().isEmpty() ){
                    // Keeps only the text before the first "." of the expiration value before
                    // DateUtils.getDays turns it into a day count.
                    String fecha=data.getSubscription().getExpiration_date().split("\\.")[0];
                    int dias= DateUtils.getDays( fecha);
                    // Warns only for 1 to 7 days left; 3 shows a message with 3, while 0 or a
                    // negative count shows nothing. The dialog can only be closed with Ok.
                    if(dias>0 && dias<=7){
                        AlertDialog.Builder dialogo = new AlertDialog.Builder(MainActivity.this, R.style.CustomAlertDialogStyle);
                        dialogo.setIcon(R.mipmap.logo);
                        dialogo.setTitle("Win Sports Online");
                        dialogo.setCancelable(false);
                        dialogo.setMessage("Le quedan "+dias+" días de suscripción.");
                        dialogo.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogo.create();
                        dialogo.show();
                    }

                }

            }
        }

        // Re-sends the same request with this same callback until headerRetries passes 5; later
        // errors are only logged.
        @Override public void error(String error) {
            super.error(error);
            Log.e(TAG, "Error " + error);
            if (headerRetries <= 5) {
                headerRetries++;
                ServiceManager.using(MainActivity.this).getUserInfo(headerCallback);
            }
        }
    };
    /**
     * Case-insensitive match on the server name; returns the first match, or null if none.
     */
    private MenuItem getMenuItem(String name) {
        for (MenuItem item : menuItems) {
            if (item.getName().toUpperCase().equals(name.toUpperCase())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns false only for VIDEO, the one section that shows the category spinner; drawer
     * callbacks use it to hide and restore the spinner.
     */
    private boolean tryToHideSpinner() {
        boolean shouldHide = false;
        switch (currentSection) {
            case LIVE_NEXT_PROGRAMS:
                shouldHide = true;
                break;
            case VIDEO:
                shouldHide = false;
                break;
            case FEATURED:
                shouldHide = true;
                break;
            case MOST_SEEN:
                shouldHide = true;
                break;
            case PERFIL:
                shouldHide = true;
                break;
            case LOG_OUT:
                shouldHide = true;
                break;
            default:
        }
        return shouldHide;
    }

    /**
     * Forwards titles to the filters fragment only when one exists, which in the shown code
     * happens on tablets.
     */
    private void changeFilterTitle(String title1, String title2) {
        if (filtersFragment != null) {
            filtersFragment.changeTitles(title1, title2);
        }
    }

    /**
     * Makes only the given top-level entry checkable and checked, and clears all the others, so
     * one highlight remains.
     */
    private void changeCheckedMenu(int position) {
        if (navigationView != null && navigationView.getMenu() != null) {
            for (int i = 0; i < navigationView.getMenu().size(); i++) {
                if (i == position) {
                    navigationView.getMenu().getItem(i).setCheckable(true);
                    navigationView.getMenu().getItem(i).setChecked(true);
                } else {
                    navigationView.getMenu().getItem(i).setCheckable(false);
                    navigationView.getMenu().getItem(i).setChecked(false);
                }
            }
        }
    }

    /**
     * The toolbar and spinner state is set first, then a fragment is chosen per section. A chosen
     * fragment replaces the container, and filters reset when the section differs from
     * lastSection.
     */
    public void gotoSection(SECTIONS section, String id) {
        // Cleared so that a section building no fragment, such as LOG_OUT, skips the container
        // replace below.
        currentFragment = null;
        imageButton_toolbarRefresh.setVisibility(View.GONE);
        textView_appTitle.setText(lastMenu != null ? lastMenu.getName().toUpperCase() : "EN VIVO");
        switch (section) {
            case LIVE_NEXT_PROGRAMS:
                imageButton_toolbarRefresh.setVisibility(View.VISIBLE);
                currentSection = SECTIONS.LIVE_NEXT_PROGRAMS;
                if (SystemUtils.isTablet(this)) {
                    currentFragment = MainFragmentTablet.newInstance();
                } else {
                    currentFragment = MainFragment.newInstance();
                }
                toggleSpinner(false);
                toggleFilterButton(false);
                break;

            case VIDEO:
                currentSection = SECTIONS.VIDEO;
                ((GlobalData) getApplication()).sendAnalyticsScreen("movil_videos");
                currentFragment = VideosFragment.newInstance(selectedCategory.getUrl(),selectedCategory.getName());
                // currentSection is already VIDEO here, so re-picking Videos while in Videos only
                // closes the drawer and keeps the shown list.
                if (currentSection!=lastSection) {
                    populateSpinner(id);
                    toggleSpinner(true);
                    toggleFilterButton(false);
                }else {
                    drawer.closeDrawers();
                    return;
                }
                break;

            case FEATURED:
                currentSection = SECTIONS.FEATURED;
                ((GlobalData) getApplication()).sendAnalyticsScreen("movil_destacados");
                // For FEATURED and MOST_SEEN the id is the menu entry's list URL.
                currentFragment = VideosFragment.newInstance(id,VideosFragment.FRAGMENT_TITLE_HIGHLIGHTS);
                toggleSpinner(false);
                toggleFilterButton(false);
                break;

            case MOST_SEEN:
                currentSection = SECTIONS.MOST_SEEN;
                ((GlobalData) getApplication()).sendAnalyticsScreen("movil_lo_mas_visto");
                currentFragment = VideosFragment.newInstance(id,VideosFragment.FRAGMENT_TITLE_MOST_VIEW);
                toggleSpinner(false);
                toggleFilterButton(false);
                break;

            case PERFIL:
                imageButton_toolbarRefresh.setVisibility(View.GONE);
                textView_appTitle.setText("PERFIL DE USUARIO");
                currentSection = SECTIONS.PERFIL;
                currentFragment = PerfilFragment.newInstance();
                // With currentSection PERFIL this call reaches the default branch and only
                // rebuilds the filter snapshot.
                populateFragmentContent(id, "CUENTA");
                toggleSpinner(false);
                toggleFilterButton(false);
                break;
            case LOG_OUT:
                currentSection = SECTIONS.LOG_OUT;
                // The stored user is cleared. A social login user is also deleted and logged out
                // before IntroActivity opens, and this activity finishes on both paths.
                UserUtils.getInstance(this).clearUser();
                if (UserUtils.getInstance(this).getFacebookUser() != null) {
                    UserUtils.getInstance(this).deleteFacebookUser();
                    FacebookLoginManager.with().logOut();
                    startActivity(new Intent(this, IntroActivity.class));
                    finish();
                }
                else
                {
                    startActivity(new Intent(this, IntroActivity.class));
                    finish();
                }
                break;
            default:
        }
        // replace drops the previous section fragment, so the container holds one list at a time,
        // not counting a search overlay.
        if (currentFragment != null) {
            mCurrentFragment = currentFragment;
            manager.beginTransaction().replace(R.id.container, currentFragment).commit();

        }

        // Runs only on a section change, so filters survive a re-entry into the same section.
        if (lastSection != currentSection) {
            lastSection = currentSection;
            resetFilters();
        }

        drawer.closeDrawers();
    }
    /**
     * Clears the saved filter selection and the in-memory filter ids; the label names
     * filterDateName and filterTeamName are left as they are.
     */
    private void resetFilters() {
        FilterUtils.clearSelected(this);
        filter.clear();
        filterDates = "";
        filterTeams = "";
    }

    /**
     * A new toggle is bound to the current toolbar each time, which is why it is rebuilt whenever
     * the main toolbar comes back as the action bar.
     */
    private void restoreMenu() {
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar,
                R.string.open_drawer, R.string.close_drawer) {

            // The icon animation runs only while the start drawer is already open.
            public void onDrawerSlide(View drawerView, float slideOffset) {

                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    super.onDrawerSlide(drawerView, slideOffset);

                }
            }

            // While the drawer is open the VIDEO spinner is hidden; onDrawerClosed shows it again.
            @Override public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                isFiltersDisplayed = true;
                if (!tryToHideSpinner()) {
                    toggleSpinner(false);
                }
            }

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (isFiltersDisplayed) {
                    isFiltersDisplayed = false;
                    if (!tryToHideSpinner()) {
                        toggleSpinner(true);
                    }
                }
            }
        };

        // Replaces any earlier drawer listener; syncState matches the icon to the drawer's current
        // state.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Visibility flips at once and the 300 ms cross-fade runs over it. The shown toolbar becomes
     * the action bar, so the title is cleared again afterwards.
     */
    public void toggleSearchToolbar(boolean showSearch) {
        toolbarSearch.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(!showSearch ? View.VISIBLE : View.GONE);
        ObjectAnimator alpha1;
        ObjectAnimator alpha2;
        if (showSearch) {
            alpha1 = ObjectAnimator.ofFloat(toolbarSearch, "alpha", 0f, 1f);
            alpha2 = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f);
        } else {
            alpha1 = ObjectAnimator.ofFloat(toolbarSearch, "alpha", 1f, 0f);
            alpha2 = ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 1f);
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha1, alpha2);
        set.setDuration(300);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new ToolbarAnimationListener(showSearch, toolbar, toolbarSearch));
        set.start();
        if (showSearch) {
            isSearchDisplayed = true;
            setSupportActionBar(toolbarSearch);
            // The drawer is locked shut during search and unlocked, with a rebuilt toggle, when
            // the main toolbar returns.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            isSearchDisplayed = false;
            setSupportActionBar(toolbar);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            restoreMenu();
        }
        getSupportActionBar().setTitle("");
        // The spinner comes back only in VIDEO when search closes; in every other case it stays
        // hidden.
        if (currentSection == SECTIONS.VIDEO) {
            toggleSpinner(!showSearch);
        } else {
            toggleSpinner(false);
        }
    }

    /**
     * Hides the filter button whatever showFilter is.
     */
    private void toggleFilterButton(boolean showFilter) {
        toolbar.findViewById(R.id.imageButton_toolbarFilter).setVisibility(View.GONE);
    }

    /**
     * Phone-only counterpart of toggleSearchToolbar for the filter toolbar. It ends by showing the
     * spinner when the filter toolbar closes.
     */
    public void toggleFilterToolbar(boolean showFilter) {
        if (!IS_TABLET) {
            toolbarFilter.setVisibility(showFilter ? View.VISIBLE : View.GONE);
            toolbar.setVisibility(!showFilter ? View.VISIBLE : View.GONE);
            ObjectAnimator alpha1;
            ObjectAnimator alpha2;
            if (showFilter) {
                alpha1 = ObjectAnimator.ofFloat(toolbarFilter, "alpha", 0f, 1f);
                alpha2 = ObjectAnimator.ofFloat(toolbar, "alpha", 1f, 0f);
            } else {
                alpha1 = ObjectAnimator.ofFloat(toolbarFilter, "alpha", 1f, 0f);
                alpha2 = ObjectAnimator.ofFloat(toolbar, "alpha", 0f, 1f);
            }
            AnimatorSet set = new AnimatorSet();
            set.playTogether(alpha1, alpha2);
            set.setDuration(300);
            set.setInterpolator(new LinearInterpolator());
            set.addListener(new ToolbarAnimationListener(showFilter, toolbar, toolbarFilter));
            set.start();
            if (showFilter) {
                isFiltersDisplayed = true;
                setSupportActionBar(toolbarFilter);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                isFiltersDisplayed = false;
                setSupportActionBar(toolbar);
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                restoreMenu();
            }
            getSupportActionBar().setTitle("");
            toggleSpinner(!showFilter);
        }
    }

    /**
     * Rebuilds the filter snapshot and passes the list URL and a label to the fragment for the
     * current section.
     */
    public void populateFragmentContent(String id, String name) {
        Log.e(TAG, "id: " + id + " name: " + name);

        filter.clear();
        filter.add(spinnerSelected);
        filter.add(filterDates);
        filter.add(filterTeams);
        // An applied filter replaces the label: team "A" with date "B" gives "A - B", a date alone
        // gives "B", and with neither set the given name is kept.
        if ((filterTeamName != null && !filterTeamName.isEmpty()) || (filterDateName != null && !filterDateName.isEmpty())) {
            name = "";
            if (!filterTeamName.isEmpty()) {
                name += filterTeamName;
            }
            if (!filterDateName.isEmpty()) {
                if (name.isEmpty()) {
                    name += filterDateName;
                } else {
                    name += " - " + filterDateName;
                }
            }
        }

        // VIDEO goes through sendDataToVideoFragment; sections without a case here only get the
        // snapshot rebuilt.
        switch (currentSection) {

            case VIDEO:
                Log.e(TAG, "id: " + id+ "name: " + name);
                Log.e(TAG, "videoFragmentInteractor: " + mCurrentFragment);
                if(mCurrentFragment!=null) {
                    sendDataToVideoFragment(id, name);
                }
                break;
            case FEATURED:
                ((ProgramFeaturedFragment) currentFragment).populateRecyclerViewURL(this, id, name);
                break;

            case MOST_SEEN:
                ((ProgramFeaturedFragment) currentFragment).populateRecyclerViewURL(this, id, name);
                break;

            default:
                break;
        }
    }




    /**
     * Opens the program detail screen with the id and name under the extras "id" and "name".
     */
    public void programDetail(String id, String name) {
        Intent intent = new Intent(MainActivity.this, ProgramDetailActivity.class);
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("name", name);
        intent.putExtras(b);
        MainActivity.this.startActivity(intent);
    }


    /**
     * Copies categories into subList in order, so popup positions line up with categories. Returns
     * null when there are no categories.
     */
    private ArrayList<Category> populateSpinner(String id) {
        if (categories != null && !categories.isEmpty()) {
            subList.clear();
            subList.addAll(categories);
            if (subList != null && !subList.isEmpty()) {
                return subList;
            } else {
                toggleSpinner(false);
            }
        }
        return null;
    }

    /**
     * Loads the bold typeface from assets and spans it over the whole title, because menu items
     * take no typeface directly.
     */
    private void applyFontToMenuItem(android.view.MenuItem mi) {
        Typeface font = Typeface.createFromAsset(getAssets(), "PTN_bold.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0 , mNewTitle.length(),  Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    public void toggleSpinner(boolean show) {
        spinner.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void setToolbarSpinner() {
        ServiceManager.using(this).getCategories(new ServiceManager.ServiceManagerHandler<Category>() {
            @Override public void loaded(ArrayList<Category> data) {
                super.loaded(data);
            }

            @Override public void error(String error) {
                super.error(error);
            }
        });
    }

    /**
     * Sets the window to keep the keyboard hidden, then hides it from the focused view when one
     * exists.
     */
    public void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Back first closes search, then the open drawer. Only when neither was open does it pop the
     * back stack or ask to exit.
     */
    @Override public void onBackPressed() {
        boolean shouldBackPress = true;
        if (isSearchDisplayed) {
            shouldBackPress = false;
            restoreFragments();
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            shouldBackPress = false;
            drawer.closeDrawer(GravityCompat.START);
        }
        if (shouldBackPress) {

            if (manager.getBackStackEntryCount() !=0 ){
                super.onBackPressed();
            }else {
                // With an empty back stack the user is asked to confirm. "No" only cancels the
                // dialog.
                final AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
                dialogo.setTitle("Win Sports Online");
                dialogo.setMessage("¿Estas seguro de salir de Win Sports Online?");
                dialogo.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the home screen, then finishes and ends the process.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        System.exit(0);
                    }
                });
                dialogo.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                dialogo.create();
                dialogo.show();
            }

        }
    }


    /**
     * Hides the keyboard. If search is showing, it swaps the main toolbar back and removes the
     * fragment tagged "SEARCH".
     */
    public void restoreFragments() {
        hideKeyboard();
        if (isSearchDisplayed) {
            toggleSearchToolbar(false);
            Fragment f = manager.findFragmentByTag("SEARCH");
            if (f != null) {
                manager.beginTransaction().remove(f).commit();
            }
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so the activity is on the bus, and the producer
        // is available, only while resumed.
        BusStation.getBus().register(this);
        // Tablets are held in landscape and phones in portrait on each resume.
        if (IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The live list reloads on each return to the screen, as the refresh button does.
        if (currentSection == SECTIONS.LIVE_NEXT_PROGRAMS) {
            if (currentFragment instanceof MainFragment) {
                ((MainFragment) currentFragment).externalLoad();
            } else if (currentFragment instanceof MainFragmentTablet) {
                ((MainFragmentTablet) currentFragment).externalLoad();
            }
        }
    }

    @Override protected void onPause() {
        super.onPause();
        BusStation.getBus().unregister(this);
    }

    @Override public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.dialog_favorite_team_button:
                // The favorite-team dialog button stores favorite=false in the app's private
                // preferences.
                SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_id_name), MODE_PRIVATE);
                prefs.edit().putBoolean("favorite", false).apply();
                break;
        }
    }

    @Override public void onFilterClicked(Team team) {
        // An id found in the last snapshot counts as applied. Picking team X once sets it; picking
        // X again after the list reloaded with it clears it.
        boolean shouldAdd = filter.contains(team.getCategoryId()) ? false : true;
        if (shouldAdd) {
            Log.e("FILTER", "filtering: " + team.getCategoryId());
            filterTeams = team.getCategoryId();
            filterTeamName = team.getName();

        } else {
            Log.e("FILTER", "removing: " + team.getCategoryId());
            filterTeams = "";
            filterTeamName = "";
            Bundle b = new Bundle();
            // The old position is sent before being reset to -1, so receivers of "intent-teams"
            // learn which entry to unselect.
            b.putInt("position", FilterUtils.getSelectedTeam(this));
            FilterUtils.saveSelectedTeam(this, -1);
            SystemUtils.sendMessage(this, "intent-teams", b);
        }
        restoreFragments();
        toggleFilterToolbar(false);
        // Re-enters the current section with the menu entry's list URL, as the drawer does, so
        // resetFilters is skipped and the new filter stays; lastMenu is null after EN VIVO, BUSCAR
        // or PERFIL was chosen.
        gotoSection(currentSection, lastMenu != null ? lastMenu.getUrl() : "");
    }

    @Override public void onFilterClicked(Category category) {
        // Same add-or-remove rule as the team filter, for date categories.
        boolean shouldAdd = !filter.contains(category.getId());
        if (shouldAdd) {
            Log.e("FILTER", "filtering: " + category.getId());
            filterDates = category.getId();
            filterDateName = category.getName();
        } else {
            Log.e("FILTER", "removing: " + category.getId());
            filterDates = "";
            filterDateName = "";
            Bundle b = new Bundle();
            // As with teams, the old date position goes out under "intent-dates" before the saved
            // selection is reset.
            b.putInt("position", FilterUtils.getSelectedDate(this));
            FilterUtils.saveSelectedDate(this, -1);
            SystemUtils.sendMessage(this, "intent-dates", b);
        }
        restoreFragments();
        toggleFilterToolbar(false);
        gotoSection(currentSection, lastMenu != null ? lastMenu.getUrl() : "");
    }

    @Override
    public void onTokenExpired(String device) {
        new TokenExpiredDialog(this,device).show();

    }

    /**
     * Builds the category dropdown once: a list over subList with a gesture hint image. A tap on a
     * category updates the list and the button text.
     */
    public PopupWindow popupWindowCategories() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        LayoutInflater inflater =
                (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.listview_image_scroll, null, false);
        ListView listViewCategories = (ListView) rowView.findViewById(R.id.listViewDog);
        final ImageView image = (ImageView)rowView.findViewById(R.id.imageGesture);
        SpinnerAdapter adapter =
                new SpinnerAdapter(this,
                        R.layout.spinner_item,
                        R.id.spinner_text, subList);
        listViewCategories.setAdapter(adapter);
        image.setVisibility(View.VISIBLE);
        // Hides the hint image 20000 ms, or 20 seconds, after the popup is built.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                image.setVisibility(View.INVISIBLE);
            }
        }, 20000);

        // set on item selected
        listViewCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categories directly, which matches the rows because
                // populateSpinner copies categories into subList in the same order.
                selectedCategory=categories.get(position);
                populateFragmentContent(selectedCategory.getUrl(),selectedCategory.getName());
                spinner_new.setText(selectedCategory.getName());
                popupWindowCategories.dismiss();
                Log.e("Spinner","Spinner");
            }
        });
        // some other visual settings
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Fixed height of 300 pixels, full width; focusable, so a tap outside or back dismisses
        // it.
        popupWindow.setHeight(300);
        // set the list view as pop up window content
        popupWindow.setContentView(rowView);



        return popupWindow;
    }

    /**
     * Passes the URL and label only when the placed fragment is a VideosFragment; any other
     * fragment is left untouched.
     */
    private void sendDataToVideoFragment(String url, String name) {
        if (mCurrentFragment instanceof VideosFragment) {
        videoFragmentInteractor = (VideosFragment) mCurrentFragment;
        videoFragmentInteractor.setViewByCategory(url, name);
        }
    }


}
