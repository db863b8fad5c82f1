package com.jalrolix.mocha.database.model.guestbook;

public class GuestBookTemplate2 {
    private String templatePages;

    public String getTemplatePages() {
        return templatePages;
    }

    public void setTemplatePages(String templatePages) {
        this.templatePages = templatePages;
    }
}
