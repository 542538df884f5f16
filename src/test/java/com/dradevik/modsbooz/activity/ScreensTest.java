/*
 * Walks the app's screens as a user does: home with its banner pager and category list, a category
 * with its New and Top tabs, and a post's detail with likes, comments and related posts. home,
 * openCategory, tabList and openPost build on one another. Each clicks a row found by its id and
 * follows the activity that opened, waiting for rows before the next step reads them. serverPost
 * fetches a post straight from the server, so tests can compare the screen with the server's
 * counts before and after an action.
 */
package com.dradevik.modsbooz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dradevik.modsbooz.AppTest;
import com.dradevik.modsbooz.R;
import com.dradevik.modsbooz.adapter.CategoryAdapter;
import com.dradevik.modsbooz.adapter.ItemAdapter;
import com.dradevik.modsbooz.adapter.SmallItemAdapter;
import com.dradevik.modsbooz.adapter.TabPagerAdapter;
import com.dradevik.modsbooz.fragment.BaseListFragment;
import com.dradevik.modsbooz.settings.AdIdProvider;
import com.dradevik.modsbooz.settings.ApiService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

import common.app.base.model.DataMap;

public class ScreensTest extends AppTest {

    /**
     * Returns only once the category list has adapter items and laid-out children.
     */
    static MainActivity home() {
        MainActivity main = start(MainActivity.class, null);
        waitForRows(main.findViewById(R.id.listCategory));
        return main;
    }

    static RecyclerView row(RecyclerView list, int position) {
        // A RecyclerView binds only rows near the visible area, so the row is scrolled in and its
        // holder awaited before it can be read or clicked.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list;
    }

    static SubActivity openCategory(String id) {
        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.listCategory);
        CategoryAdapter adapter = (CategoryAdapter) list.getAdapter();
        int position = 0;
        // The search has no bound, so the id must be in the list.
        while (!adapter.getItem(position).getString("id", "").equals(id)) {
            position++;
        }
        row(list, position).findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(main, SubActivity.class);
    }

    static RecyclerView tabList(SubActivity sub, int tab) {
        ViewPager pager = sub.findViewById(R.id.viewPager);
        // instantiateItem gives the fragment for that tab, so its list can be read without swiping
        // the pager.
        BaseListFragment fragment = (BaseListFragment) pager.getAdapter().instantiateItem(pager, tab);
        RecyclerView list = fragment.getView().findViewById(R.id.listItem);
        waitForRows(list);
        return list;
    }

    static DetailActivity openPost(String postId) {
        SubActivity sub = openCategory("mods");
        RecyclerView list = tabList(sub, 0);
        ItemAdapter adapter = (ItemAdapter) list.getAdapter();
        int position = 0;
        while (!adapter.getItem(position).getString("post_id", "").equals(postId)) {
            position++;
        }
        row(list, position).findViewHolderForAdapterPosition(position).itemView.performClick();
        // The click's launch may come after the click returns, so the started intent is awaited
        // before next takes it.
        waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null);
        DetailActivity detail = next(sub, DetailActivity.class);
        // The detail screen fills its related items in the background; waiting for them keeps
        // later counts stable.
        waitFor(() -> detail.itemAdapter.getItemCount() > 0);
        return detail;
    }

    /** The post as the server has it now. */
    static DataMap serverPost(String postId) {
        DataMap params = new DataMap();
        params.putString("cat", "mods");
        // The post is read through ApiService rather than the screen, so it shows writes the app
        // has made.
        for (DataMap post : (ArrayList<DataMap>) ApiService.fetchCategoriesWithParams(params).getResult()) {
            if (post.getString("post_id", "").equals(postId)) {
                return post;
            }
        }
        throw new AssertionError("no post " + postId);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBannersAndEnabledCategories() {
        MainActivity main = home();
        // Five banner pages and eight category rows. Row 0 reads "1 Servers", row 5 is mods with
        // "11 Mods" and a bundled icon, and row 7 is skins with an icon loaded at run time.
        assertEquals(5, ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter().getCount());
        RecyclerView list = main.findViewById(R.id.listCategory);
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("1 Servers", text(row(list, 0).findViewHolderForAdapterPosition(0).itemView, R.id.tvCount));
        ImageView modsIcon = row(list, 5).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.img);
        assertEquals("11 Mods", text(list.findViewHolderForAdapterPosition(5).itemView, R.id.tvCount));
        assertEquals(R.drawable.mods, shadowOf(modsIcon.getDrawable()).getCreatedFromResId());
        View skins = row(list, 7).findViewHolderForAdapterPosition(7).itemView;
        assertEquals("1 Skins", text(skins, R.id.tvCount));
        ImageView skinsIcon = skins.findViewById(R.id.img);
        waitFor(() -> skinsIcon.getDrawable() != null);
        // getCreatedFromResId is 0 or below for a drawable not made from a resource.
        assertTrue("a loaded image, not a bundled one", shadowOf(skinsIcon.getDrawable()).getCreatedFromResId() <= 0);

        skins.performClick();
        // The category type of the opened screen comes from the clicked row, here skins.
        SubActivity sub = next(main, SubActivity.class);
        assertEquals("skins", sub.getCategoryType());
    }

    @Test
    public void categoryShowsTabsOfPostsWithBanners() {
        SubActivity sub = openCategory("mods");
        // Opening a category stores its id as the current category.
        assertEquals("mods", AdIdProvider.getCategory(sub));
        TabPagerAdapter tabs = (TabPagerAdapter) ((ViewPager) sub.findViewById(R.id.viewPager)).getAdapter();
        // Two tabs, New and Top. Top is a two-column grid of 3 posts, and New is a list of 8.
        assertEquals(2, tabs.getCount());
        assertEquals("New", tabs.getPageTitle(0));
        assertEquals("Top", tabs.getPageTitle(1));
        RecyclerView grid = tabList(sub, 1);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(3, grid.getAdapter().getItemCount());

        RecyclerView list = tabList(sub, 0);
        assertEquals(8, list.getAdapter().getItemCount());
        // Rows 0, 3 and 6 must carry a banner and row 1 none, that is every third row from the
        // first.
        for (int position : new int[]{0, 3, 6, 1}) {
            LinearLayout banner = row(list, position).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lnBannerView);
            waitFor(() -> true);
            assertEquals("banner in row " + position, position != 1, banner.getChildCount() > 0);
        }
        View first = row(list, 0).findViewHolderForAdapterPosition(0).itemView;
        String name = text(first, R.id.tvName);
        first.performClick();
        waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null);
        DetailActivity detail = next(sub, DetailActivity.class);
        // substring(5) drops the first five characters of the row's name, so a name such as "Mods
        // 3" must give "Mods number 3 for the game.".
        assertEquals("Mods number " + name.substring(5) + " for the game.", text(detail.getWindow().getDecorView(), R.id.tvDescription));
    }

    @Test
    public void detailShowsPostCountsViewAndRelated() {
        // The count is read before opening, because the screen must show that value while the
        // server's count rises by one after the view.
        int views = Integer.parseInt(serverPost("2").getString("views", ""));
        DetailActivity detail = openPost("2");
        View root = detail.getWindow().getDecorView();
        assertEquals("Mods number 2 for the game.", text(root, R.id.tvDescription));
        assertEquals("Version: 1.2", text(root, R.id.tvVersion));
        assertEquals("Addon", text(root, R.id.tvType));
        assertEquals(String.valueOf(views), text(root, R.id.tvView));
        waitFor(() -> Integer.parseInt(serverPost("2").getString("views", "")) == views + 1);
        assertTrue(((LinearLayout) detail.findViewById(R.id.lnBannerView)).getChildCount() > 0);
        // The detail's adapter must hold ten related items.
        assertEquals(10, detail.itemAdapter.getItemCount());

        RecyclerView related = detail.findViewById(R.id.listItemSmall);
        waitForRows(related);
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a related post finishes this detail and starts a new DetailActivity.
        waitFor(detail::isFinishing);
        assertEquals(DetailActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsAndDetailTakeAPostWithoutLikesAndKeepTheirBanners() {
        waitForSettings();
        DataMap post = serverPost("2");
        // The post's JSON has post_like removed before use, so the detail and every row are given
        // a post without likes and must show an empty like text.
        post.toJson().remove("post_like");
        // The category is set directly because this detail is started without a category screen.
        AdIdProvider.setCategory(app(), "mods");
        DetailActivity detail = start(DetailActivity.class, new Intent(app(), DetailActivity.class).putExtra("data", post).putExtra("type", "mods"));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.tvLike));
        waitFor(() -> detail.itemAdapter.getItemCount() > 0);
        ArrayList<DataMap> posts = new ArrayList<>(Collections.nCopies(8, post));
        detail.itemAdapter.setItems(posts);
        FrameLayout parent = new FrameLayout(detail);
        // Holders are created and bound by hand on a detached FrameLayout, so binding runs outside
        // any RecyclerView.
        SmallItemAdapter.SmallItemViewHolder related = detail.itemAdapter.createViewHolder(parent, 0);
        detail.itemAdapter.bindViewHolder(related, 0);
        assertEquals("", text(related.itemView, R.id.tvLike));

        // The two-argument adapter has no list to reload when a banner comes; a new row 0 made
        // after later rows were bound still gets its banner.
        ItemAdapter adapter = new ItemAdapter(detail, "mods");
        adapter.setItems(posts);
        // Rows 0 to 7 are bound first; the fresh row 0 bound after them must still get its banner
        // once the looper runs.
        for (int position = 0; position < 8; position++) {
            adapter.bindViewHolder(adapter.createViewHolder(parent, position), position);
        }
        ItemAdapter.ItemViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, 0);
        waitFor(() -> true);
        assertTrue(((LinearLayout) row.itemView.findViewById(R.id.lnBannerView)).getChildCount() > 0);
        assertEquals("", text(row.itemView, R.id.tvLike));
    }

    @Test
    public void likeAndUnlike() {
        DetailActivity detail = openPost("5");
        // The like label reads Like, then Liked! after a tap, then Like again. The shown count
        // moves by one at once, while the stored liked flag and the server's count follow in the
        // background.
        assertEquals("Like", text(detail.likeLayout, R.id.tvSetLike));
        int shown = Integer.parseInt(text(detail.getWindow().getDecorView(), R.id.tvLike));
        int server = Integer.parseInt(serverPost("5").getString("post_like", ""));

        detail.likeLayout.performClick();
        assertEquals("Liked!", text(detail.likeLayout, R.id.tvSetLike));
        assertEquals(String.valueOf(shown + 1), text(detail.getWindow().getDecorView(), R.id.tvLike));
        waitFor(() -> AdIdProvider.isLiked("5", detail));
        assertEquals(server + 1, Integer.parseInt(serverPost("5").getString("post_like", "")));

        detail.likeLayout.performClick();
        assertEquals("Like", text(detail.likeLayout, R.id.tvSetLike));
        assertEquals(String.valueOf(shown), text(detail.getWindow().getDecorView(), R.id.tvLike));
        waitFor(() -> !AdIdProvider.isLiked("5", detail));
        assertEquals(server, Integer.parseInt(serverPost("5").getString("post_like", "")));
    }

    @Test
    public void commentsListPopupAndSend() {
        DetailActivity detail = openPost("1");
        // Comments load after the detail shows. tvComment must equal the adapter's count, and post
        // 1 has at least two.
        waitFor(() -> detail.commentAdapter.getItemCount() > 0);
        int count = detail.commentAdapter.getItemCount();
        assertEquals(String.valueOf(count), text(detail.getWindow().getDecorView(), R.id.tvComment));
        assertTrue(count >= 2);

        detail.commentLayout.performClick();
        PopupWindow popup = detail.popupWindow;
        View view = popup.getContentView();
        RecyclerView comments = view.findViewById(R.id.rcView);
        waitForRows(comments);
        View first = comments.findViewHolderForAdapterPosition(0).itemView;
        // The first comment and its first reply must be the server's data for post 1.
        assertEquals("Works great!", text(first, R.id.tvContent));
        RecyclerView replies = first.findViewById(R.id.rcItemComment);
        waitForRows(replies);
        assertEquals("Agreed, thanks.", text(replies.getChildAt(0), R.id.tvContentReply));

        EditText input = view.findViewById(R.id.edtCmt);
        View send = view.findViewById(R.id.imgSendCmt);
        // The send icon shows only when the input is non-empty, spaces included, but a send with
        // only spaces leaves the input as it was.
        assertEquals(View.GONE, send.getVisibility());
        input.setText("   ");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> true);
        assertEquals("   ", input.getText().toString());
        input.setText("");
        assertEquals(View.GONE, send.getVisibility());

        // nanoTime keeps the text unique. After sending, the adapter grows by one with the new
        // comment last, and tvComment shows the new count.
        String comment = "Nice one " + System.nanoTime();
        input.setText(comment);
        send.performClick();
        waitFor(() -> detail.commentAdapter.getItemCount() == count + 1);
        assertEquals(comment, detail.commentAdapter.getItem(count).getString("comment", ""));
        assertEquals(String.valueOf(count + 1), text(detail.getWindow().getDecorView(), R.id.tvComment));

        // The back icon closes the popup.
        view.findViewById(R.id.imgBack).performClick();
        assertFalse(popup.isShowing());
    }
}
