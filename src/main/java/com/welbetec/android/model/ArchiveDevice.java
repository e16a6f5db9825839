/*
 * Holds two independent lists of ArchiveBean entries, one under archive and one under current,
 * with plain getters and setters and no logic of its own. The getters hand back the stored list
 * references, so a caller that edits a returned list changes this holder's state.
 */
package com.welbetec.android.model;

import java.util.List;

public class ArchiveDevice {

    private List<ArchiveBean> archive;
    private List<ArchiveBean> current;

    /**
     * Mutable entry record whose deleted and selected flags default to false until a setter
     * changes them.
     */
    public static class ArchiveBean {
        private String device_name;
        /**
         * The follower count is kept as a String, so callers must parse it before doing arithmetic
         * or numeric sorting.
         */
        private String followers_count;
        private boolean isDeleted;
        private boolean isSelected;

        public String getDevice_name() {
            return device_name;
        }

        public String getFollowers_count() {
            return followers_count;
        }

        public boolean isDeleted() {
            return isDeleted;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setDeleted(boolean isDeleted) {
            this.isDeleted = isDeleted;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public void setFollowers_count(String followers_count) {
            this.followers_count = followers_count;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }
    }

    public List<ArchiveBean> getArchive() {
        return archive;
    }

    public List<ArchiveBean> getCurrent() {
        return current;
    }

    public void setArchive(List<ArchiveBean> archive) {
        this.archive = archive;
    }

    public void setCurrent(List<ArchiveBean> current) {
        this.current = current;
    }
}
