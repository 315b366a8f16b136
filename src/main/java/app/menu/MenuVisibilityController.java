/*
 * Keeps one Menu and shows only the items whose ID matches a given one; if no menu is set,
 * showItemById does nothing.
 */
package app.menu;

import android.view.Menu;
import android.view.MenuItem;

// 统一管理Menu显隐的工具方法：设置当前Menu并按ID控制可见性
public final class MenuVisibilityController {
    private Menu menu;

    public final void setMenu(Menu menu) {
        // Swapping in a different menu first empties the old one, while passing the same menu
        // again keeps its items.
        if (this.menu != null && this.menu != menu) {
            this.menu.clear();
        }
        this.menu = menu;
    }

    // 显示指定菜单项ID的项，其余项隐藏
    public final void showItemById(int id) {
        Menu menu = this.menu;
        int size = menu != null ? menu.size() : 0;
        for (int i = 0; i < size; i++) {
            Menu m = this.menu;
            MenuItem item = m != null ? m.getItem(i) : null;
            int itemId = item != null ? item.getItemId() : 0;
            if (item != null) item.setVisible(itemId == id);
        }
    }
}
