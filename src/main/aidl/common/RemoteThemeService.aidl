package common;

interface RemoteThemeService {
    void applyTheme(String packageName);
    String getCurrentTheme();
    void reloadTheme();
}
