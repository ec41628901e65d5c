/*
 * Robolectric tests that drive the customer's address screens through the Phone helper. Each test
 * logs in the customer account with role 0 and opens the address manager from the home screen.
 * Addresses are added by picking a row of the place list, typing contact and detail, and tapping a
 * tag. Assertions read the list adapter's count and the texts inside rendered rows, found by id
 * name. The checks show the newest address at row 0.
 */
package com.qs10000.jls;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qs10000.jls.activity.AddTagActivity;
import com.qs10000.jls.activity.AddressManagerActivity;
import com.qs10000.jls.activity.EditAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The customer's address book (list, add, edit, delete, pick for an order). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** Two addresses added through the map picker and a tag, then one edited. */
    @Test
    public void addTwoAddressesAndEditOne() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.click("activity_home_layout_user_pocket").top(AddressManagerActivity.class);
        addAddress(p, "张三", "13900000001", 0, "3号楼", "家");
        addAddress(p, "李四", "13900000002", 2, "5楼", "公司");
        assertEquals(2, rows(p));
        assertEquals("李四", textInRow(p, 0, "tv_item_address_name"));
        // The row's place text is the picked place's title followed by the typed detail.
        assertEquals("黄龙时代广场5楼", textInRow(p, 0, "tv_item_address_pos"));
        assertEquals("家", textInRow(p, 1, "tv_item_address_company"));

        // Row 1 holds the first address added, because the newest one sits at row 0.
        p.swipe("smrv_address_manager", 1, "编辑");
        p.top(EditAddressActivity.class);
        assertEquals("编辑地址", p.text("tv_base_title"));
        assertEquals("3号楼", p.text("et_edit_address_info"));
        p.type("et_edit_address_info", "6楼").click("bt_edit_address_save");
        p.top(AddressManagerActivity.class);
        assertEquals(2, rows(p));
        // The saved detail replaces the old one after the same place title, and the tag survives
        // the edit.
        assertEquals("西湖国际科技大厦6楼", textInRow(p, 1, "tv_item_address_pos"));
        assertEquals("家", textInRow(p, 1, "tv_item_address_company"));
    }

    /** A row deleted through its swipe menu (the order form's pick is in OrderTest). */
    @Test
    public void deleteOneBySwipeMenu() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.click("activity_home_layout_user_pocket");
        addAddress(p, "张三", "13900000001", 0, "3号楼", "家");
        addAddress(p, "李四", "13900000002", 2, "5楼", "公司");
        // Deletes row 0, the later address, so only the first one remains.
        p.swipe("smrv_address_manager", 0, "删除");
        p.click("tv_popup_ensure");
        assertEquals("删除成功", p.lastToast());
        assertEquals(1, rows(p));
        assertEquals("张三", textInRow(p, 0, "tv_item_address_name"));
    }

    /** A new tag is cut to five characters, an empty one refused; the contacts picker fills name and phone. */
    @Test
    public void tagsAndContactsPicker() {
        Phone p = new Phone().loggedIn("13800000001", 0).launch();
        p.click("activity_home_layout_user_pocket").click("bt_address");
        p.click("iv_edit_address_add").top(AddTagActivity.class);
        // Confirming with an empty tag is refused with a toast, and the tag screen stays open.
        p.click("tv_dialog_edit_address_ensure");
        assertEquals("标签内容不能为空", p.lastToast());
        // The eight-character tag comes back cut to its first five characters as a third tag in
        // the editor's list.
        p.type("et_edit_address_edit_tag", "超过五个字的标签").click("tv_dialog_edit_address_ensure");
        p.top(EditAddressActivity.class);
        assertEquals(3, ((RecyclerView) p.view("rv_edit_address_tag")).getAdapter().getItemCount());

        p.click("tv_concact").click("tv_popup_ensure").top(EditAddressActivity.class);
        // The contact's number is given with spaces, and the field is asserted to hold it without
        // them.
        p.contact("王五", "139 0000 0007");
        assertEquals("王五", p.text("et_edit_address_name"));
        assertEquals("13900000007", p.text("et_edit_address_phone"));

        p.click("rl_address").row("activity_locate_rv", 0).type("et_edit_address_info", "2单元");
        // The new tag is tapped by its shortened text, which proves the cut version is what was
        // stored.
        p.tap("超过五个字").click("bt_edit_address_save").top(AddressManagerActivity.class);
        assertEquals("超过五个字", textInRow(p, 0, "tv_item_address_company"));
        assertEquals("王五", textInRow(p, 0, "tv_item_address_name"));
    }

    /**
     * Adds one address from the manager screen; poi selects the row of the place list, and tag
     * selects a tag by its text. The helper ends by asserting that the manager is back on top.
     */
    private static void addAddress(Phone p, String name, String phone, int poi, String detail, String tag) {
        p.click("bt_address").click("rl_address").row("activity_locate_rv", poi);
        p.type("et_edit_address_name", name).type("et_edit_address_phone", phone).type("et_edit_address_info", detail);
        p.tap(tag).click("bt_edit_address_save").top(AddressManagerActivity.class);
    }

    private static RecyclerView list(Phone p) {
        return (RecyclerView) p.view("smrv_address_manager");
    }

    private static int rows(Phone p) {
        return list(p).getAdapter().getItemCount();
    }

    /**
     * Resolves the id from its name at run time, so callers pass plain id names.
     */
    private static String textInRow(Phone p, int n, String idName) {
        View row = Phone.rowView(list(p), n);
        int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
