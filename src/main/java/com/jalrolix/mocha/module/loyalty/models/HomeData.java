package com.jalrolix.mocha.module.loyalty.models;

import java.util.ArrayList;

/** The loyalty home: the member, the gift categories and, in the same order, a row of gifts for each. */
public class HomeData {
    private CustomerInfo customer;
    private ArrayList<CategoryGift> categories;
    private ArrayList<HomeGiftGroup> groups;

    public CustomerInfo getCustomer() {
        return customer;
    }

    public ArrayList<CategoryGift> getCategories() {
        return categories;
    }

    public ArrayList<HomeGiftGroup> getGroups() {
        return groups;
    }
}
