package cn.cd100.bighome.fun.mode;

/**
 * One node of the flat category tree. parentId is "0" for level 1; levelType runs 1..3.
 * expanded and canEdit are client-side state of the tree screens; a node starts open, as the
 * trees first show every row.
 */
public class TypeObject {

    private String id;
    private String parentId;
    private int levelType;
    private String categoryName;
    private boolean expanded = true;
    private boolean canEdit;

    public TypeObject() {
    }

    public TypeObject(int levelType, String id, String parentId) {
        this.levelType = levelType;
        this.id = id;
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public int getLevelType() {
        return levelType;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }
}
