package dalvilin.scoresandodds.events;

/**
 * Holds payloads for the settings screens. Each nested class only carries values between its
 * setter and getter.
 */
public class EventsSettings {

    /**
     * Posted by a settings page when it resumes: the title for the host's app bar and which of the
     * host's menu items to show. Both flags default to false.
     */
    public static class OnFragmentResumed {
        private String title;
        private boolean showInfo;
        private boolean showAlertsBar;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isShowInfo() {
            return showInfo;
        }

        public void setShowInfo(boolean showInfo) {
            this.showInfo = showInfo;
        }

        public boolean shouldShowAlertsBar() {
            return showAlertsBar;
        }

        public void setShouldShowAlertsBar(boolean showAlertsBar) {
            this.showAlertsBar = showAlertsBar;
        }
    }
}
