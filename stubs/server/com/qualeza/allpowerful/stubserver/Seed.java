// Seed data of the stub server that replaces the app's backend, WeChat's OAuth and the Tuia ad engine for tests and the start example.
package com.qualeza.allpowerful.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

class Seed {

    static class Tuia {
        String appKey, appSecret;
    }

    static class Account {
        String token, mobile, openId, inviteCode, nickName;
        int cash, gold;
    }

    static class Task {
        String taskid, list, per, taskName, des, butName, amountExp, h5Url, WechatApp, packageName, downLoadUrl;
        int awardType;
        int times = 1;
        boolean canAlwaysClick;
    }

    static class Step {
        int wait, amount, awardType;
    }

    static class Withdraw {
        String withdrawId, des, littleDes;
        int amount;
    }

    static class Icon {
        String type, id, name, icon;
    }

    static class App {
        String name, icon, packageName, downLoadUrl, des;
    }

    static class Banner {
        String jumpUrl, imgUrl;
    }

    static class News {
        int perType;
        List<String> sources, titles, paragraphs;
    }

    static class Product {
        String name, desc;
        int price, coupon;
    }

    static class Rank {
        String name, friendNum;
        int cashAmount;
    }

    String wechatAppId;
    Tuia tuia;
    Map<String, JsonElement> config;
    List<String> hideChannels;
    int pageSize, tributeRate;
    List<Account> accounts;
    List<Task> tasks;
    Map<String, List<Step>> flows;
    List<Withdraw> withdraws;
    List<Icon> homeIcons;
    List<App> apps;
    Map<String, List<Banner>> banners;
    News news;
    Map<String, Integer> goodsTypes;
    List<Product> products;
    List<Rank> ranking;

    static Seed load(String path) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(path)), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        }
    }

    Task task(String taskid) {
        for (Task task : tasks) {
            if (task.taskid.equals(taskid)) {
                return task;
            }
        }
        return null;
    }
}
