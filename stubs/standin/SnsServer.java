// Stand-in for the community server (part of the server stand-in, see AppServer): the paths of
// APIService under the community base (http://snsapi*.example/car/), with the {code, message,
// result} envelope (lists as result.items). Accounts and their paths (user/...) are
// AccountServer's; the caller is the account whose token is in the Authorization header. Keeps
// posts (published from files uploaded to the URLs it hands out), tags, comments, likes, follows,
// the notices these actions create, public messages, banners, reports and visit counts.
package standin;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.AccountServer.Account;

import static standin.AppServer.fail;
import static standin.AppServer.ids;
import static standin.AppServer.map;
import static standin.AppServer.ok;

public class SnsServer {
    /** A published post; status 1 shown, 2 hidden, 3 failed. mediaType 1 video, 2 picture. */
    public static class Post {
        public long mediaId = ids.incrementAndGet(), userId, createdTime = System.currentTimeMillis();
        public int mediaType, length, width, height, status = 1, visits;
        public String fileId, mediaUrl, thumbnailUrl, mediaMemo = "", locationDesc, exIf, shareChannel, clubId;
        public Double latitude, longitude;
        public final List<Integer> tagIds = new ArrayList<>();
        public final Set<Long> likes = new LinkedHashSet<>();
    }

    public static class Comment {
        public long commentId = ids.incrementAndGet(), mediaId, authorId, createdTime = System.currentTimeMillis();
        public String replyTo, content;
    }

    public static class Tag {
        public int id = ids.incrementAndGet(), mediaSpecial;
        public String name, img = "";

        public Tag(String name) {
            this.name = name;
        }
    }

    /** A notice for userId (0: a public message for everyone); type 2 comment, 3 reply, 4 follow, 5 like, 8 system. */
    public static class Notice {
        public long id = ids.incrementAndGet(), userId, fromUserId, mediaId, createdTime = System.currentTimeMillis();
        public int type, status;
        public String title = "", description = "", commentContent = "";
    }

    public static final List<Post> posts = new ArrayList<>();
    public static final List<Comment> comments = new ArrayList<>();
    public static final List<Tag> tags = new ArrayList<>();
    public static final List<Notice> notices = new ArrayList<>();
    public static final List<Map<String, Object>> banners = new ArrayList<>();   // BannerModel fields: id, name, imageUrl, linkUrl, clickType, mediaId, tagId
    public static final List<Map<String, String>> reports = new ArrayList<>();  // kind (media, commodity, club), id, content, userId
    public static final Map<String, Integer> visitCounts = new HashMap<>();      // "<visittype>:<visitid>" and "publicmsg:<id>" -> count
    public static final Map<String, String[]> mediaUploads = new HashMap<>();    // urlId -> {media key, thumbnail key}

    static Object route(AppServer.Req r, String path) throws Exception {
        Object reply = AccountServer.route(r, path);
        if (reply != null) return reply;
        Account me = AccountServer.caller(r);
        String[] p = path.split("/");
        switch (path) {
            case "medias/index": return ok(AppServer.page(medias(shown(), me), r, 24));
            case "media/recommend": {
                List<Post> list = shown();
                list.sort(Comparator.comparingInt((Post x) -> x.likes.size() + comments(x.mediaId).size()).reversed());
                return ok(AppServer.page(medias(list, me), r, 24));
            }
            case "medias/find": return found(shown(), r, me);
            case "tag/medias": {
                List<Post> list = new ArrayList<>();
                for (Post x : shown()) for (String id : r.get("tagIds").split(",")) if (x.tagIds.contains(Integer.valueOf(id.trim())) && !list.contains(x)) list.add(x);
                return ok(AppServer.page(medias(list, me), r, 24));
            }
            case "carousels": {
                List<Account> hot = new ArrayList<>(AccountServer.accounts);
                hot.sort(Comparator.comparingInt((Account a) -> fans(a).size()).reversed());
                List<Object> users = new ArrayList<>(), categories = new ArrayList<>();
                for (Account a : hot.subList(0, Math.min(10, hot.size()))) users.add(fan(a, me));
                for (Tag t : tags) categories.add(map("id", t.id, "name", t.name, "img", t.img));
                return ok(map("carousel", banners, "users", users, "tagCategory", categories));
            }
            case "user/follow": {
                if (me == null) return fail("50105", "no token");
                for (String id : r.get("userIds").split(",")) {
                    Account a = AccountServer.byId(Long.parseLong(id.trim()));
                    if (a == null || a == me) continue;
                    if ("1".equals(r.get("status")) && me.follows.add(a.userId)) notice(a.userId, 4, me, 0, "");
                    if ("0".equals(r.get("status"))) {
                        me.follows.remove(a.userId);
                        me.specialFollows.remove(a.userId);
                    }
                }
                return ok(null);
            }
            case "media/like": {
                Post x = post(r.get("mediaId"));
                if (me == null) return fail("50105", "no token");
                if (x == null) return fail("-1", "no such media");
                if (!"true".equals(r.get("doLike"))) x.likes.remove(me.userId);
                else if (x.likes.add(me.userId) && x.userId != me.userId) notice(x.userId, 5, me, x.mediaId, "");
                return ok(null);
            }
            case "media/url":
            case "media/url/s3": {
                if (me == null) return fail("50105", "no token");
                String urlId = String.valueOf(ids.incrementAndGet()), ext = "1".equals(r.get("mediaType")) ? ".mp4" : ".jpg";
                String[] keys = {"media/" + urlId + ext, "media/" + urlId + "_thumb.jpg"};
                mediaUploads.put(urlId, keys);
                return ok(map("mediaUrl", url(keys[0]), "thumbUrl", url(keys[1]), "urlId", urlId));
            }
            case "media": return publish(r, me);
            case "media/checkfile":
                for (Post x : posts) if (r.get("fileId").equals(x.fileId)) return ok(String.valueOf(x.mediaId));
                return fail("-1", "no such file");
            case "notices": {
                if (me == null) return fail("50105", "no token");
                int type = r.num("type", -1);
                List<Object> list = new ArrayList<>();
                for (int i = notices.size() - 1; i >= 0; i--) {
                    Notice n = notices.get(i);
                    int kind = n.type == 2 || n.type == 3 ? 1 : n.type == 4 ? 2 : n.type == 5 ? 3 : 4;
                    if (n.userId == me.userId && (type == -1 || type == kind)) list.add(notice(n));
                }
                return ok(AppServer.page(list, r, 20));
            }
            case "publicmsg/pull": {
                List<Object> list = new ArrayList<>();
                for (int i = notices.size() - 1; i >= 0; i--) if (notices.get(i).userId == 0) list.add(notice(notices.get(i)));
                return ok(AppServer.page(list, r, 20));
            }
            case "notice":
                if (me == null) return fail("50105", "no token");
                notices.removeIf(n -> n.userId == me.userId && String.valueOf(n.id).equals(r.get("key")));
                return ok(null);
            case "comments": {
                Post x = post(r.get("mediaId"));
                if (x == null) return fail("-1", "no such media");
                if (r.method.equals("GET")) {
                    List<Object> list = new ArrayList<>();
                    for (Comment c : comments(x.mediaId)) list.add(0, comment(c));
                    return ok(AppServer.page(list, r, 20));
                }
                if (me == null) return fail("50105", "no token");
                Comment c = new Comment();
                c.mediaId = x.mediaId;
                c.authorId = me.userId;
                c.content = r.get("content");
                c.replyTo = r.get("userId") == null || r.get("userId").isEmpty() || r.get("userId").equals("0") ? null : r.get("userId");   // "0": no reply
                comments.add(c);
                if (x.userId != me.userId) notice(x.userId, 2, me, x.mediaId, c.content);
                if (c.replyTo != null && !c.replyTo.equals(String.valueOf(me.userId))) notice(Long.parseLong(c.replyTo), 3, me, x.mediaId, c.content);
                return ok(comment(c));
            }
            case "claim": return report(r, me, "media", r.get("mediaId"), r.get("comment"));
            case "search/tag": {
                List<Object> list = new ArrayList<>();
                for (Tag t : tags) if (t.name.contains(String.valueOf(r.get("tagName")))) list.add(tag(t, false));
                return ok(AppServer.page(list, r, 20));
            }
            case "tags": {
                List<Object> list = new ArrayList<>();
                for (Tag t : tags) list.add(tag(t, false));
                return ok(map("items", list));
            }
            case "publicmsg/rec":
                visitCounts.merge("publicmsg:" + r.get("id"), 1, Integer::sum);
                return ok(null);
            case "visit/count":
                visitCounts.merge(r.get("visittype") + ":" + r.get("visitid"), 1, Integer::sum);
                return ok(null);
            case "visit/media": {
                Post x = post(r.get("mediaId"));
                if (x == null) return fail("-1", "no such media");
                x.visits++;
                return ok(null);
            }
            case "splash/screen": return AppServer.splash == null ? fail("-1", "no splash") : ok(AppServer.splash);
        }
        if (p.length == 2 && p[0].equals("tagdetail")) {
            Tag t = tag(p[1]);
            return t == null ? fail("-1", "no such tag") : ok(tag(t, true));
        }
        if (p.length == 3 && p[0].equals("tag")) {
            Tag t = tag(p[1]);
            if (t == null) return fail("-1", "no such tag");
            List<Post> list = new ArrayList<>();
            for (Post x : shown()) if (x.tagIds.contains(t.id)) list.add(x);
            if (p[2].equals("hot")) list.sort(Comparator.comparingInt((Post x) -> x.likes.size()).reversed());
            if (!p[2].equals("user")) return ok(AppServer.page(medias(list, me), r, 20));
            List<Object> users = new ArrayList<>();
            Set<Long> seen = new LinkedHashSet<>();
            for (Post x : list) if (seen.add(x.userId)) users.add(tagUser(AccountServer.byId(x.userId), me));
            return ok(AppServer.page(users, r, 20));
        }
        if (p.length == 2 && p[0].equals("medias") || p.length == 3 && p[0].equals("media") && p[2].equals("likes")) {
            Account a = AccountServer.byId(Long.parseLong(p[1]));
            if (a == null) return fail("-59997", "account not found");
            List<Post> list = new ArrayList<>();
            for (Post x : posts) if (p.length == 2 ? x.userId == a.userId : x.likes.contains(a.userId)) list.add(x);
            return found(list, r, me);
        }
        if (p.length == 3 && p[0].equals("user") && (p[2].equals("follows") || p[2].equals("fans"))) {
            Account a = AccountServer.byId(Long.parseLong(p[1]));
            if (a == null) return fail("-59997", "account not found");
            List<Object> list = new ArrayList<>();
            if (p[2].equals("follows")) for (long id : a.follows) list.add(fan(AccountServer.byId(id), me));
            else for (Account f : fans(a)) list.add(fan(f, me));
            return ok(AppServer.page(list, r, 20));
        }
        if (p.length == 2 && p[0].equals("specialfollow")) {
            Account a = AccountServer.byId(Long.parseLong(p[1]));
            if (me == null) return fail("50105", "no token");
            if (a == null) return fail("-59997", "account not found");
            if ("true".equals(r.get("doSpecialFollow"))) {
                if (me.follows.add(a.userId)) notice(a.userId, 4, me, 0, "");
                me.specialFollows.add(a.userId);
            } else me.specialFollows.remove(a.userId);
            return ok(null);
        }
        if (p.length == 2 && p[0].equals("media")) {
            Post x = post(p[1]);
            if (x == null) return fail("-1", "no such media");
            if (!r.method.equals("DELETE")) return ok(media(x, me));
            if (me == null || x.userId != me.userId) return fail("-1", "not your media");
            posts.remove(x);
            comments.removeIf(c -> c.mediaId == x.mediaId);
            return ok(null);
        }
        if (p.length == 2 && p[0].equals("comment")) {
            for (Comment c : comments)
                if (String.valueOf(c.commentId).equals(p[1])) {
                    Post x = post(String.valueOf(c.mediaId));
                    if (me == null || c.authorId != me.userId && (x == null || x.userId != me.userId)) return fail("-1", "not your comment");
                    comments.remove(c);
                    return ok(null);
                }
            return fail("-1", "no such comment");
        }
        if (p.length == 3 && p[0].equals("claim")) return report(r, me, p[1], p[2], r.get("content"));
        return null;
    }

    /** Publishes the files uploaded for fileId (an urlId handed out by media/url) with the posted fields. */
    static Object publish(AppServer.Req r, Account me) {
        if (me == null) return fail("50105", "no token");
        String[] keys = mediaUploads.get(r.get("fileId"));
        if (keys == null || !AppServer.uploads.containsKey(keys[0])) return fail("-1", "no such file");
        Post x = new Post();
        x.userId = me.userId;
        x.fileId = r.get("fileId");
        x.mediaUrl = url(keys[0]);
        x.thumbnailUrl = AppServer.uploads.containsKey(keys[1]) ? url(keys[1]) : x.mediaUrl;
        x.mediaType = r.num("mediaType", 2);
        x.length = r.num("length", 0);
        x.width = r.num("width", 0);
        x.height = r.num("height", 0);
        x.mediaMemo = r.get("mediaMemo");
        x.shareChannel = r.get("shareChannel");
        x.exIf = r.get("exIf");
        x.clubId = r.get("cl ubId");
        if (r.get("latitude") != null) {
            x.latitude = Double.valueOf(r.get("latitude"));
            x.longitude = Double.valueOf(r.get("longitude"));
            x.locationDesc = r.get("locationDesc");
        }
        String tagJson = r.get("tags");
        if (tagJson != null && !tagJson.isEmpty()) {
            List<Map<String, Object>> list = AppServer.GSON.fromJson(tagJson, new TypeToken<List<Map<String, Object>>>() { }.getType());
            for (Map<String, Object> m : list) {
                Tag t = m.get("id") instanceof Number ? tag(String.valueOf(((Number) m.get("id")).intValue())) : null;
                for (Tag known : tags) if (t == null && known.name.equals(m.get("name"))) t = known;
                if (t == null) tags.add(t = new Tag(String.valueOf(m.get("name"))));
                x.tagIds.add(t.id);
            }
        }
        posts.add(x);
        return ok(x.mediaId);
    }

    static Object report(AppServer.Req r, Account me, String kind, String id, String content) {
        Map<String, String> report = new HashMap<>();
        report.put("kind", kind);
        report.put("id", id);
        report.put("content", content);
        report.put("userId", me == null ? null : String.valueOf(me.userId));
        reports.add(report);
        return ok(null);
    }

    static String url(String key) {
        return "http://cdn.media.example/upload/" + key;
    }

    /** Shown posts, newest first. */
    static List<Post> shown() {
        List<Post> list = new ArrayList<>();
        for (Post x : posts) if (x.status == 1) list.add(0, x);
        return list;
    }

    static Post post(String id) {
        for (Post x : posts) if (String.valueOf(x.mediaId).equals(id)) return x;
        return null;
    }

    static Tag tag(String id) {
        for (Tag t : tags) if (String.valueOf(t.id).equals(id)) return t;
        return null;
    }

    static List<Comment> comments(long mediaId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) if (c.mediaId == mediaId) list.add(c);
        return list;
    }

    static List<Account> fans(Account a) {
        List<Account> list = new ArrayList<>();
        for (Account f : AccountServer.accounts) if (f.follows.contains(a.userId)) list.add(f);
        return list;
    }

    /** How viewer relates to a: -1 self, 0 not followed, 1 followed, 2 specially followed. */
    static int relation(Account a, Account viewer) {
        if (viewer == null) return 0;
        if (viewer == a) return -1;
        return viewer.specialFollows.contains(a.userId) ? 2 : viewer.follows.contains(a.userId) ? 1 : 0;
    }

    static void notice(long to, int type, Account from, long mediaId, String content) {
        Notice n = new Notice();
        n.userId = to;
        n.type = type;
        n.fromUserId = from.userId;
        n.mediaId = mediaId;
        n.commentContent = content;
        notices.add(n);
    }

    /** The profile of a as viewer sees it (UserInfoModel). */
    static Map<String, Object> userInfo(Account a, Account viewer) {
        int likes = 0, shares = 0;
        for (Post x : posts) {
            if (x.likes.contains(a.userId)) likes++;
            if (x.userId == a.userId) shares++;
        }
        Map<String, Object> m = map("userId", a.userId, "name", a.name, "icon", a.icon, "email", a.email, "mobile", a.mobile,
                "gender", a.gender, "sign", a.sign, "nation", a.nation, "loginType", a.loginType, "fans", fans(a).size(),
                "follows", a.follows.size(), "likes", likes, "shares", shares, "isFollow", Math.max(0, relation(a, viewer)));
        if (viewer == a) m.putAll(map("token", a.token, "tokenSecret", a.tokenSecret));
        return m;
    }

    static Map<String, Object> fan(Account a, Account viewer) {
        return map("userId", a.userId, "name", a.name, "icon", a.icon, "sign", a.sign, "isv", 0, "status", relation(a, viewer), "updatedTime", System.currentTimeMillis());
    }

    static Map<String, Object> tagUser(Account a, Account viewer) {
        List<Object> last = new ArrayList<>();
        int shares = 0;
        for (Post x : shown())
            if (x.userId == a.userId && shares++ < 3) last.add(map("mediaId", String.valueOf(x.mediaId), "thumbnailUrl", x.thumbnailUrl));
        return map("userId", String.valueOf(a.userId), "name", a.name, "icon", a.icon, "isv", 0, "shares", shares,
                "isFollow", relation(a, viewer) > 0 ? 1 : 0, "lastUpdatedMedia", last);
    }

    static Map<String, Object> tag(Tag t, boolean detail) {
        int uses = 0;
        for (Post x : posts) if (x.tagIds.contains(t.id)) uses++;
        Map<String, Object> m = map("id", t.id, "name", t.name, "img", t.img, "useCounts", uses, "mediaSpecial", t.mediaSpecial);
        if (detail) {
            List<Object> related = new ArrayList<>();
            for (Post x : posts)
                if (x.tagIds.contains(t.id)) for (int id : x.tagIds) if (id != t.id && related.size() < 10) related.add(tag(tag(String.valueOf(id)), false));
            m.put("relatedTagIds", related);
        }
        return m;
    }

    /** A post as the lists and the detail page read it (IndexModel, FindModel, MediaModel). */
    static Map<String, Object> media(Post x, Account viewer) {
        Account a = AccountServer.byId(x.userId);
        List<Object> tagList = new ArrayList<>(), replies = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (int id : x.tagIds) {
            Tag t = tag(String.valueOf(id));
            tagList.add(map("id", t.id, "name", t.name, "mediaSpecial", t.mediaSpecial));
            names.append(names.length() == 0 ? "" : ",").append(t.name);
        }
        List<Comment> cs = comments(x.mediaId);
        for (int i = cs.size() - 1; i >= 0 && replies.size() < 3; i--) replies.add(comment(cs.get(i)));
        return map("mediaId", String.valueOf(x.mediaId), "fileId", x.fileId, "mediaType", x.mediaType, "status", x.status,
                "mediaUrl", x.mediaUrl, "thumbnailUrl", x.thumbnailUrl, "mediaMemo", x.mediaMemo, "title", x.mediaMemo,
                "userId", String.valueOf(x.userId), "userName", a == null ? "" : a.name, "userIcon", a == null ? "" : a.icon, "isv", 0,
                "createdTime", x.createdTime, "length", x.length, "width", x.width, "height", x.height, "visits", x.visits,
                "likes", x.likes.size(), "comments", cs.size(), "islike", viewer != null && x.likes.contains(viewer.userId) ? 1 : 0,
                "isFollow", a == null ? 0 : Math.max(0, relation(a, viewer)), "isIqiyi", 0, "isHot", false,
                "latitude", x.latitude, "longitude", x.longitude, "locationDesc", x.locationDesc, "exIf", x.exIf,
                "tags", names.toString(), "tagList", tagList, "commentResList", replies);
    }

    static List<Object> medias(List<Post> list, Account viewer) {
        List<Object> out = new ArrayList<>();
        for (Post x : list) out.add(media(x, viewer));
        return out;
    }

    /** A FindResultModel page: items and the id of the next page. */
    static Object found(List<Post> list, AppServer.Req r, Account viewer) {
        Map<String, Object> page = AppServer.page(medias(list, viewer), r, 24);
        page.put("next_page_id", r.num("pageId", 0) + 1);
        return ok(page);
    }

    static Map<String, Object> comment(Comment c) {
        Account a = AccountServer.byId(c.authorId), to = c.replyTo == null ? null : AccountServer.byId(Long.parseLong(c.replyTo));
        return map("commentId", String.valueOf(c.commentId), "mediaId", String.valueOf(c.mediaId), "content", c.content,
                "authorId", String.valueOf(c.authorId), "authorName", a == null ? "" : a.name, "authorIcon", a == null ? "" : a.icon, "isv", 0,
                "replyTo", c.replyTo, "replyToName", to == null ? null : to.name, "createdTime", String.valueOf(c.createdTime));
    }

    /** A notice as NotifyModel.parseJson reads it. */
    static Map<String, Object> notice(Notice n) {
        Account from = AccountServer.byId(n.fromUserId);
        Post x = post(String.valueOf(n.mediaId));
        return map("id", n.id, "type", n.type, "key", String.valueOf(n.id), "status", n.status, "title", n.title,
                "description", n.description, "createdTime", n.createdTime, "noticeDate", n.createdTime,
                "writer", from == null ? "" : from.name,
                "attribute", map("title", n.title, "info", n.description, "commentContent", n.commentContent, "mediaType", x == null ? 0 : x.mediaType),
                "mediaInfoRes", x == null ? null : map("mediaId", String.valueOf(x.mediaId), "thumbnailUrl", x.thumbnailUrl, "mediaType", x.mediaType),
                "userInfoRes", from == null ? null : map("userId", from.userId, "icon", from.icon, "name", from.name));
    }
}
