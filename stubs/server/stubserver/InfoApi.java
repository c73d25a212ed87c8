package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The information and service paths: the company info (hotline), media reports, platform notices
 * and their details, operation reports (each with its page), feedback, and the push message that
 * the home info carries. The data is the seed's "info" entry; the images it names are placeholders
 * served under the home area's /home/img/.
 */
final class InfoApi implements Backend.Api {

    /** Rows per page of the media reports and of the notices. */
    static final int PAGE_SIZE = 5;

    @Override
    public void register(Backend backend) {
        Map<String, Object> info = info(backend.state);
        for (Map.Entry<String, Object> image : map(info, "images").entrySet()) {
            List<?> size = (List<?>) image.getValue();
            byte[] png = Png.placeholder(image.getKey(), ((Number) size.get(0)).intValue(),
                    ((Number) size.get(1)).intValue());
            backend.on("/home/img/" + image.getKey() + ".png", call -> Reply.png(png));
        }
        for (Map<String, Object> report : list(info, "reports")) {
            backend.on(reportPath(report), call -> reportPage(call, report));
        }
        backend.on("/get-companyInfo.lahtml", call -> Reply.ok(info(call.state).get("hotline")));
        backend.on("/media/mtbd.lahtml", this::mediaReports);
        backend.on("/media/ptgg.lahtml", this::notices);
        backend.on("/media/ptggdetail.lahtml", this::noticeDetail);
        backend.on("/more/operation-report-list.lahtml", this::reports);
        backend.on("/more/suggest.lahtml", this::suggest);
        backend.on("/more/suggest-wap.lahtml", this::suggest);
    }

    /** One page of the media reports (page from 1), with the headline story above them. */
    private Reply mediaReports(Call call) {
        Map<String, Object> info = info(call.state);
        Map<String, Object> h = map(info, "mediaHeadline");
        List<Object> news = new ArrayList<Object>();
        for (Map<String, Object> n : page(list(info, "mediaNews"), call)) {
            news.add(Json.obj("id", n.get("id"), "newsTitle", n.get("newsTitle"), "newsOrigin", n.get("newsOrigin"),
                    "newsOriginLogo", image(call, n.get("newsOriginLogo")), "dispPublishTime", n.get("dispPublishTime")));
        }
        return Reply.ok(Json.obj("headline", Json.obj("id", h.get("id"), "newsTitle", h.get("newsTitle"),
                "coverImg", image(call, h.get("coverImg"))), "newsList", news));
    }

    /** One page of the platform notices, newest first. */
    private Reply notices(Call call) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> n : page(list(info(call.state), "notices"), call)) {
            rows.add(Json.obj("id", n.get("id"), "title", n.get("title"), "summary", n.get("summary"),
                    "dispPublishTime", n.get("dispPublishTime")));
        }
        return Reply.ok(rows);
    }

    /** One notice; its content is HTML sent escaped, as the detail screen unescapes it. */
    private Reply noticeDetail(Call call) {
        for (Map<String, Object> n : list(info(call.state), "notices")) {
            if (n.get("id").equals(call.param("id"))) {
                return Reply.ok(Json.obj("title", n.get("title"), "content", escape((String) n.get("content")),
                        "description", n.get("summary"), "dispPublishTime", n.get("dispPublishTime")));
            }
        }
        return Reply.fail("E0404", "公告不存在");
    }

    /** The operation reports, newest first, each with the address of its page. */
    private Reply reports(Call call) {
        List<Object> rows = new ArrayList<Object>();
        for (Map<String, Object> r : list(info(call.state), "reports")) {
            String image = image(call, r.get("image"));
            rows.add(Json.obj("id", ((Number) r.get("id")).intValue(), "title", r.get("title"),
                    "describe", r.get("describe"), "imageName", image, "logo", image,
                    "url", call.backend.url() + reportPath(r)));
        }
        return Reply.ok(rows);
    }

    /** A report's page, with the title, summary and link that the share reads from it. */
    private static Reply reportPage(Call call, Map<String, Object> r) {
        String title = escape((String) r.get("title"));
        return Reply.text("text/html", "<html><head><title>" + title + "</title></head><body>"
                + "<h1 id=\"title\">" + title + "</h1>"
                + "<p id=\"introduce\">" + escape((String) r.get("summary")) + "</p>"
                + "<p id=\"linkUrl\">" + call.backend.url() + reportPath(r) + "</p></body></html>");
    }

    private static String reportPath(Map<String, Object> r) {
        return "/more/operation-report/" + ((Number) r.get("id")).intValue() + ".html";
    }

    /**
     * Keeps one opinion (text, contact, up to two pictures as image1 and image2) and answers how
     * many are kept. Blank text is refused.
     */
    private Reply suggest(Call call) {
        String content = call.param("content", "");
        if (content.trim().isEmpty()) {
            return Reply.fail("E0001", "请输入反馈内容");
        }
        State.Feedback feedback = new State.Feedback();
        feedback.content = content;
        feedback.person = call.param("person");
        feedback.phone = call.user() == null ? null : call.user().phone;
        for (String name : new String[] {"image1", "image2"}) {
            if (call.file(name) != null) {
                feedback.images.add(call.file(name));
            }
        }
        call.state.feedback.add(feedback);
        return Reply.ok(Json.obj("count", call.state.feedback.size()), "感谢您的反馈");
    }

    /**
     * The home info with the platform's push message (the seed's "info" "pushMessage", none unless
     * set) as "appPushMessage"; without one the key is left out.
     */
    static Map<String, Object> withPushMessage(Call call, Map<String, Object> home) {
        @SuppressWarnings("unchecked")
        Map<String, Object> push = (Map<String, Object>) info(call.state).get("pushMessage");
        if (push != null) {
            home.put("appPushMessage", Json.obj("id", push.get("id"), "title", push.get("title"),
                    "content", push.get("content"), "logo", image(call, push.get("logo")), "url", push.get("url")));
        }
        return home;
    }

    private static <T> List<T> page(List<T> all, Call call) {
        return Json.page(all, (Math.max(call.intParam("page", 1), 1) - 1) * PAGE_SIZE, PAGE_SIZE);
    }

    private static String escape(String html) {
        return html.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The full URL of a seed image, as the app loads it; "" for none. */
    private static String image(Call call, Object name) {
        return name == null ? "" : call.backend.url() + "/home/img/" + name + ".png";
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> info(State state) {
        return (Map<String, Object>) state.seed.get("info");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Map<String, Object> from, String key) {
        return (Map<String, Object>) from.get(key);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> from, String key) {
        return (List<Map<String, Object>>) from.get(key);
    }
}
