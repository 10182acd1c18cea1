// Build tool, not app code: makes the sample dictionary bases that the dictionary engine stand-in
// (stubs/com/evrivo/wrappers/engine) reads, from the text sources in this folder. Java source run
// by the build (generate-sources); pom.xml excludes data/** from the app's compile:
//   java --source 17 stubs/data/MakeBases.java stubs/data target/generated-assets
// Sounds are sine tones made here, pictures plain shapes drawn here.

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MakeBases {
    static final int RATE = 16000;
    static final int PICTURE_SIZE = 48;

    // ------------------------------------------------------------------ the base being written

    static final class Node {
        final String type;
        final List<String[]> attrs = new ArrayList<>();
        final List<Node> children = new ArrayList<>();

        Node(String type, String... keyValues) {
            this.type = type;
            for (int i = 0; i < keyValues.length; i += 2) {
                attrs.add(new String[]{keyValues[i], keyValues[i + 1]});
            }
        }

        Node add(Node child) {
            children.add(child);
            return this;
        }
    }

    static final class Entry {
        int parent = -1;
        int article = -1;
        int picture = -1;
        int sound = -1;
        int flags;
        String[] texts;
        int[] links = new int[0];
    }

    static final class WordList {
        String type;
        String from;
        String to;
        int dictionary;
        boolean sorted;
        String name;
        String searchType = "Regular";
        int[] fields;
        List<Entry> entries = new ArrayList<>();
    }

    static final class Base {
        String id;
        String name;
        String database;
        int version;
        int brand;
        String script = "";
        List<String> localizations = new ArrayList<>();
        List<String[]> settings = new ArrayList<>();
        List<String> styles = new ArrayList<>();
        List<String[]> dictionaries = new ArrayList<>();
        List<WordList> lists = new ArrayList<>();
        List<Node> articles = new ArrayList<>();
        List<byte[]> sounds = new ArrayList<>();
        List<byte[]> pictures = new ArrayList<>();
    }

    // ------------------------------------------------------------------ source files

    static final Pattern KEY_VALUE = Pattern.compile("(\\w+)=(.*?)(?=\\s+\\w+=|$)");

    static Map<String, String> keyValues(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        Matcher m = KEY_VALUE.matcher(text);
        while (m.find()) {
            values.put(m.group(1), m.group(2).trim());
        }
        return values;
    }

    static String[] cells(String line) {
        String[] cells = line.split("\\|", -1);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = cells[i].trim();
        }
        return cells;
    }

    /** Reads the header lines every source has; the other lines go to rows. */
    static Base header(List<String> lines, List<String> rows, Map<String, String> extra) {
        Base base = new Base();
        for (String line : lines) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String word = line.split("\\s+", 2)[0];
            String rest = line.length() > word.length() ? line.substring(word.length()).trim() : "";
            switch (word) {
                case "base": {
                    Map<String, String> v = keyValues(rest);
                    extra.putAll(v);
                    base.id = v.get("id");
                    base.name = v.get("name");
                    base.database = v.get("database");
                    base.version = Integer.parseInt(v.get("version"));
                    base.brand = Integer.parseInt(v.get("brand"));
                    break;
                }
                case "demo":
                    for (Map.Entry<String, String> e : keyValues(rest).entrySet()) {
                        extra.put("demo." + e.getKey(), e.getValue());
                    }
                    break;
                case "languages":
                case "cover":
                    extra.put(word, rest);
                    break;
                case "settings": {
                    String[] c = cells(rest);
                    base.localizations.add(c[0]);
                    base.settings.add(Arrays.copyOfRange(c, 1, c.length));
                    break;
                }
                case "style":
                    base.styles.add(rest);
                    break;
                case "script":
                    base.script = rest;
                    break;
                default:
                    rows.add(line);
            }
        }
        return base;
    }

    // ------------------------------------------------------------------ collation (as the engine's)

    static String norm(String text) {
        String folded = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
        return folded.toLowerCase(Locale.ROOT).replace("\u00df", "ss").trim();
    }

    static final Comparator<String> COLLATION = Comparator.comparing(MakeBases::norm).thenComparing(Comparator.naturalOrder());

    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String w : text.split("[\\s\\p{Punct}\u00a0\u2013\u2014]+")) {
            if (w.length() > 1) {
                words.add(norm(w));
            }
        }
        return words;
    }

    // ------------------------------------------------------------------ English-German base

    static final class Word {
        String en;
        String pos;
        List<String[]> de = new ArrayList<>();
        String path;
        Map<String, String> options = new LinkedHashMap<>();
    }

    static final int F_HEADWORD = 0;
    static final int F_ALTERNATE = 1;
    static final int F_KEY = 2;
    static final int F_POS = 3;
    static final int F_GRAMMAR = 4;
    static final int F_SOUND = 9;

    static Base englishGerman(List<String> lines, boolean demo, Map<String, String> extra) {
        List<String> rows = new ArrayList<>();
        Base base = header(lines, rows, extra);
        String[] languages = extra.get("languages").split("\\s+");
        String en = languages[0];
        String de = languages[1];
        List<String> keep = demo ? Arrays.asList(extra.get("demo.keep").split("\\s+")) : null;
        if (demo) {
            base.database = extra.get("demo.database");
            base.name = base.name + " (Demo)";
        }
        base.dictionaries.add(new String[]{en, de, base.name});
        base.dictionaries.add(new String[]{de, en, base.name});

        List<Word> words = new ArrayList<>();
        for (String row : rows) {
            String[] c = cells(row);
            Word w = new Word();
            w.en = c[0];
            w.pos = c[1];
            for (String t : c[2].split(";")) {
                t = t.trim();
                String[] parts = t.split(" ", 2);
                boolean article = parts.length == 2 && Arrays.asList("der", "die", "das").contains(parts[0]);
                w.de.add(article ? new String[]{parts[1], parts[0]} : new String[]{t, ""});
            }
            w.path = c[3];
            for (int i = 4; i < c.length; i++) {
                int eq = c[i].indexOf('=');
                w.options.put(c[i].substring(0, eq), c[i].substring(eq + 1));
            }
            if (keep == null || keep.contains(w.path.split("/")[0])) {
                words.add(w);
            }
        }

        // sounds and pictures, in the order of the words
        Map<Word, Integer> sound = new LinkedHashMap<>();
        Map<Word, Integer> picture = new LinkedHashMap<>();
        for (Word w : words) {
            if (w.options.containsKey("snd")) {
                sound.put(w, base.sounds.size());
                base.sounds.add(tones(w.options.get("snd")));
            }
            if (w.options.containsKey("pic")) {
                picture.put(w, base.pictures.size());
                base.pictures.add(png(w.options.get("pic")));
            }
        }

        // list 0: English-German, list 1: German-English, both sorted
        words.sort((a, b) -> COLLATION.compare(a.en, b.en));
        TreeMap<String, List<Word>> german = new TreeMap<>(COLLATION);
        Map<String, String> genders = new LinkedHashMap<>();
        for (Word w : words) {
            for (String[] d : w.de) {
                german.computeIfAbsent(d[0], k -> new ArrayList<>()).add(w);
                genders.put(d[0], d[1]);
            }
        }
        List<String> germanWords = new ArrayList<>(german.keySet());

        WordList enDe = list("DICTIONARY", en, de, 0, true, "English-German", F_HEADWORD, F_KEY, F_POS, F_GRAMMAR, F_SOUND);
        WordList deEn = list("DICTIONARY", de, en, 1, true, "German-English", F_HEADWORD, F_KEY, F_POS, F_GRAMMAR, F_SOUND);
        WordList popups = list("POPUP_ARTICLES", en, de, 0, false, "Popups", F_HEADWORD);
        Map<Word, Integer> articleOf = new LinkedHashMap<>();
        for (Word w : words) {
            Node article = new Node("article");
            Node head = new Node("p").add(new Node("span", "t", w.en, "style", "0"));
            if (sound.containsKey(w)) {
                head.add(new Node("span", "t", " ")).add(new Node("snd", "soundIndex", String.valueOf(sound.get(w)), "language", "enUS"));
            }
            if (w.options.containsKey("en")) {
                // the word-forms icon: the reader opens the screen of the word's forms
                head.add(new Node("ui", "name", "wordforms_button"));
            }
            if (w.options.containsKey("rec")) {
                head.add(new Node("ui", "name", "practical_pronunciation", "id", w.options.get("rec")));
            }
            article.add(head);
            Node pos = new Node("p").add(new Node("span", "t", w.pos, "style", "1"));
            if (w.options.containsKey("en")) {
                // the plural, in a switch the reader folds and unfolds: state 0 folded, 1 shown
                pos.add(new Node("span", "t", " ")).add(new Node("switch", "managedBy", "1", "thematic", "0", "stateCount", "2", "id", "1", "label", "forms")
                        .add(new Node("state").add(new Node("span", "t", "+", "style", "1")))
                        .add(new Node("state").add(new Node("span", "t", "pl. " + w.options.get("en"), "style", "1"))));
            }
            article.add(pos);
            int n = 1;
            for (String[] d : w.de) {
                Node p = new Node("p").add(new Node("span", "t", n++ + ". ", "style", "2"));
                if (!d[1].isEmpty()) {
                    p.add(new Node("span", "t", d[1] + " ", "style", "1"));
                }
                p.add(new Node("link", "listId", "1", "entryId", String.valueOf(germanWords.indexOf(d[0])), "key", d[0])
                        .add(new Node("span", "t", d[0], "style", "3")));
                article.add(p);
            }
            example(article, w.options.get("ex"), false);
            if (picture.containsKey(w)) {
                // a tap on the picture opens it on a screen of its own
                article.add(new Node("popupimg", "imageIndex", String.valueOf(picture.get(w))).add(new Node("img", "imageIndex", String.valueOf(picture.get(w)),
                        "width", String.valueOf(PICTURE_SIZE), "height", String.valueOf(PICTURE_SIZE))));
            }
            if (w.options.containsKey("tab")) {
                // the table is kept in the base as HTML beside the pictures; the link names its index
                StringBuilder table = new StringBuilder("<table border='1'>");
                for (String row : w.options.get("tab").split(";")) {
                    table.append("<tr><td>").append(String.join("</td><td>", row.split(","))).append("</td></tr>");
                }
                article.add(new Node("p").add(new Node("url", "url", "table:/" + base.pictures.size()).add(new Node("span", "t", "[...]", "style", "2"))));
                base.pictures.add(table.append("</table>").toString().getBytes(StandardCharsets.UTF_8));
            }
            if (w.options.containsKey("note")) {
                article.add(new Node("p").add(new Node("url", "url", "info:/0#" + java.net.URLEncoder.encode(w.options.get("note"), StandardCharsets.UTF_8).replace("+", "%20"))
                        .add(new Node("span", "t", "(?)", "style", "2"))));
            }
            if (w.options.containsKey("pop")) {
                // a link to an article of the popup list (list 9, below), which opens over this one
                String[] pop = w.options.get("pop").split("~");
                article.add(new Node("p").add(new Node("popup", "listId", "9", "entryId", String.valueOf(popups.entries.size()), "key", pop[0].trim())
                        .add(new Node("span", "t", pop[0].trim(), "style", "3"))));
                Entry p = entry(pop[0].trim());
                p.article = base.articles.size();
                base.articles.add(new Node("article").add(new Node("p").add(new Node("span", "t", pop[0].trim(), "style", "0")))
                        .add(new Node("p").add(new Node("span", "t", pop[1].trim(), "style", "3"))));
                popups.entries.add(p);
            }
            articleOf.put(w, base.articles.size());
            base.articles.add(article);
            Entry e = entry(w.en, "en-" + w.en, w.pos, "", sound.containsKey(w) ? w.en : "");
            e.article = articleOf.get(w);
            e.sound = sound.getOrDefault(w, -1);
            e.picture = picture.getOrDefault(w, -1);
            enDe.entries.add(e);
        }
        for (String g : germanWords) {
            List<Word> sources = german.get(g);
            Node article = new Node("article");
            article.add(new Node("p").add(new Node("span", "t", g, "style", "0")));
            String gender = genders.get(g);
            article.add(new Node("p").add(new Node("span", "t",
                    (gender.isEmpty() ? "" : gender + ", ") + sources.get(0).pos, "style", "1")));
            int n = 1;
            Entry e = entry(g, "de-" + g, sources.get(0).pos, gender, "");
            for (Word w : sources) {
                Node p = new Node("p").add(new Node("span", "t", n++ + ". ", "style", "2"));
                p.add(new Node("link", "listId", "0", "entryId", String.valueOf(words.indexOf(w)), "key", w.en)
                        .add(new Node("span", "t", w.en, "style", "3")));
                if (sound.containsKey(w)) {
                    p.add(new Node("span", "t", " ")).add(new Node("snd", "soundIndex", String.valueOf(sound.get(w)), "language", "enUS"));
                }
                article.add(p);
                example(article, w.options.get("ex"), true);
                if (e.picture < 0 && picture.containsKey(w)) {
                    e.picture = picture.get(w);
                    article.add(new Node("popupimg", "imageIndex", String.valueOf(e.picture)).add(new Node("img", "imageIndex", String.valueOf(e.picture),
                            "width", String.valueOf(PICTURE_SIZE), "height", String.valueOf(PICTURE_SIZE))));
                }
            }
            e.article = base.articles.size();
            base.articles.add(article);
            deEn.entries.add(e);
        }
        base.lists.add(enDe);
        base.lists.add(deEn);

        // list 2: the catalog, a tree of topics with the English entries as leaves
        WordList catalog = list("CATALOG", en, de, 0, false, "Topics", F_HEADWORD, F_KEY);
        TreeMap<String, List<Word>> byPath = new TreeMap<>();
        for (Word w : words) {
            byPath.computeIfAbsent(w.path, k -> new ArrayList<>()).add(w);
        }
        Map<String, Integer> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, List<Word>> branch : byPath.entrySet()) {
            String[] parts = branch.getKey().split("/");
            String at = "";
            int parent = -1;
            for (String part : parts) {
                at = at.isEmpty() ? part : at + "/" + part;
                Integer node = nodes.get(at);
                if (node == null) {
                    Entry topic = entry(part, "topic-" + at);
                    topic.parent = parent;
                    node = catalog.entries.size();
                    catalog.entries.add(topic);
                    nodes.put(at, node);
                }
                parent = node;
            }
            for (Word w : branch.getValue()) {
                Entry e = entry(w.en, "en-" + w.en);
                e.parent = parent;
                e.article = articleOf.get(w);
                e.picture = picture.getOrDefault(w, -1);
                e.sound = sound.getOrDefault(w, -1);
                e.links = new int[]{0, words.indexOf(w)};
                catalog.entries.add(e);
            }
        }
        base.lists.add(catalog);

        // lists 3, 4: full-text indexes of the articles of lists 0 and 1
        base.lists.add(fullText(base, 0, en, de));
        base.lists.add(fullText(base, 1, de, en));

        // lists 5-8: base forms, and inflected forms with their base forms
        WordList enForms = list("MORPHOLOGY_INFLECTION_FORM", en, en, 0, true, "English forms", F_HEADWORD, F_ALTERNATE);
        WordList deForms = list("MORPHOLOGY_INFLECTION_FORM", de, de, 1, true, "German forms", F_HEADWORD, F_ALTERNATE);
        TreeMap<String, String> enPairs = new TreeMap<>(COLLATION);
        TreeMap<String, String> dePairs = new TreeMap<>(COLLATION);
        for (Word w : words) {
            for (String f : w.options.getOrDefault("en", "").split(",")) {
                if (!f.isBlank()) {
                    enPairs.put(f.trim(), w.en);
                }
            }
            for (String f : w.options.getOrDefault("de", "").split(",")) {
                if (!f.isBlank()) {
                    dePairs.put(f.trim(), w.de.get(0)[0]);
                }
            }
        }
        enPairs.forEach((form, baseForm) -> enForms.entries.add(entry(form, baseForm)));
        dePairs.forEach((form, baseForm) -> deForms.entries.add(entry(form, baseForm)));
        base.lists.add(baseForms(en, 0, enPairs.values()));
        base.lists.add(enForms);
        base.lists.add(baseForms(de, 1, dePairs.values()));
        base.lists.add(deForms);
        base.lists.add(popups);
        return base;
    }

    /** The base forms that inflected forms lead to, sorted. */
    static WordList baseForms(String language, int dictionary, java.util.Collection<String> bases) {
        WordList list = list("MORPHOLOGY_BASE_FORM", language, language, dictionary, true, "Base forms", F_HEADWORD);
        java.util.TreeSet<String> sorted = new java.util.TreeSet<>(COLLATION);
        sorted.addAll(bases);
        for (String b : sorted) {
            list.entries.add(entry(b));
        }
        return list;
    }

    static void example(Node article, String example, boolean reversed) {
        if (example == null) {
            return;
        }
        String[] parts = example.split("~");
        String first = parts[reversed ? 1 : 0].trim();
        String second = parts[reversed ? 0 : 1].trim();
        // the examples are a labelled block the reader may hide
        article.add(new Node("hide", "label", "examples", "id", String.valueOf(article.children.size())).add(new Node("p", "class", "example")
                .add(new Node("span", "t", first, "style", "4"))
                .add(new Node("span", "t", " \u2014 "))
                .add(new Node("span", "t", second, "style", "5"))));
    }

    /** Every word of the articles of a list, with links to the entries whose article has it. */
    static WordList fullText(Base base, int listIndex, String from, String to) {
        WordList source = base.lists.get(listIndex);
        TreeMap<String, LinkedHashSet<Integer>> index = new TreeMap<>(COLLATION);
        for (int e = 0; e < source.entries.size(); e++) {
            StringBuilder text = new StringBuilder();
            collect(base.articles.get(source.entries.get(e).article), text);
            for (String w : words(text.toString())) {
                index.computeIfAbsent(w, k -> new LinkedHashSet<>()).add(e);
            }
        }
        WordList list = list("FULL_SEARCH_TEXT", from, to, listIndex, true, "Full text " + source.name, F_HEADWORD);
        list.searchType = "FullTextSearchContent";
        for (Map.Entry<String, LinkedHashSet<Integer>> word : index.entrySet()) {
            Entry e = entry(word.getKey());
            e.links = new int[word.getValue().size() * 2];
            int i = 0;
            for (int target : word.getValue()) {
                e.links[i++] = listIndex;
                e.links[i++] = target;
            }
            list.entries.add(e);
        }
        return list;
    }

    static void collect(Node node, StringBuilder text) {
        for (String[] a : node.attrs) {
            if (a[0].equals("t")) {
                text.append(a[1]).append(' ');
            }
        }
        for (Node child : node.children) {
            collect(child, text);
        }
    }

    // ------------------------------------------------------------------ word-form base

    static Base wordForms(List<String> lines, Map<String, String> extra) {
        List<String> rows = new ArrayList<>();
        Base base = header(lines, rows, extra);
        String language = extra.get("languages").split("\\s+")[0];
        base.dictionaries.add(new String[]{language, language, base.name});
        String[] labels = {"Infinitive", "3rd person singular", "Past", "Past participle", "-ing form"};
        TreeMap<String, String[]> verbs = new TreeMap<>(COLLATION);
        for (String row : rows) {
            String[] c = cells(row);
            verbs.put(c[0], c);
        }
        WordList list = list("DICTIONARY", language, language, 0, true, "Word forms", F_HEADWORD, F_KEY);
        TreeMap<String, String> pairs = new TreeMap<>(COLLATION);
        for (String[] forms : verbs.values()) {
            Node table = new Node("table", "width", "100%");
            for (int i = 0; i < forms.length; i++) {
                table.add(new Node("tr")
                        .add(new Node("td").add(new Node("span", "t", labels[i], "style", "1")))
                        .add(new Node("td").add(new Node("span", "t", forms[i], "style", i == 0 ? "0" : "1"))));
                pairs.putIfAbsent(forms[i], forms[0]);
            }
            Entry e = entry(forms[0], "wf-" + forms[0]);
            e.article = base.articles.size();
            base.articles.add(new Node("article").add(new Node("p").add(new Node("span", "t", forms[0], "style", "0"))).add(table));
            list.entries.add(e);
        }
        base.lists.add(list);
        WordList inflections = list("MORPHOLOGY_INFLECTION_FORM", language, language, 0, true, "Forms", F_HEADWORD, F_ALTERNATE);
        pairs.forEach((form, baseForm) -> inflections.entries.add(entry(form, baseForm)));
        base.lists.add(baseForms(language, 0, pairs.values()));
        base.lists.add(inflections);
        return base;
    }

    // ------------------------------------------------------------------ game base

    static Base game(List<String> lines, Map<String, String> extra) {
        List<String> rows = new ArrayList<>();
        Base base = header(lines, rows, extra);
        String[] languages = extra.get("languages").split("\\s+");
        base.dictionaries.add(new String[]{languages[0], languages[1], base.name});
        base.dictionaries.add(new String[]{languages[1], languages[0], base.name});
        base.pictures.add(png(extra.get("cover")));
        // Columns as the games' word search reads them: headword, level ("1" = basic), note,
        // translation, and last the lock mark (anything but "locked" is free).
        WordList first = list("DICTIONARY", languages[0], languages[1], 0, false, "Words", F_HEADWORD, F_ALTERNATE, F_POS, F_GRAMMAR, F_KEY);
        WordList second = list("DICTIONARY", languages[1], languages[0], 1, false, "Wörter", F_HEADWORD, F_ALTERNATE, F_POS, F_GRAMMAR, F_KEY);
        int topic = -1;
        for (String row : rows) {
            String[] c = cells(row);
            // "> word": a word under the last topic row before it (list 0 only).
            boolean under = c[0].startsWith(">");
            c[0] = c[0].replaceFirst("^>\\s*", "");
            int picture = base.pictures.size();
            base.pictures.add(png(c[2]));
            int index = first.entries.size();
            Entry a = entry(c[0], "1", "", c[1], "free");
            a.picture = picture;
            a.parent = under ? topic : -1;
            topic = under ? topic : index;
            a.links = new int[]{1, index};
            a.article = translation(base, c[1]);
            Entry b = entry(c[1], "1", "", c[0], "free");
            b.picture = picture;
            b.links = new int[]{0, index};
            b.article = translation(base, c[0]);
            first.entries.add(a);
            second.entries.add(b);
        }
        // List 2: the words hangman draws from.
        WordList hangman = list("DICTIONARY", languages[0], languages[0], 0, false, "Hangman", F_HEADWORD);
        for (Entry a : first.entries) {
            Entry h = entry(a.texts[0]);
            h.picture = a.picture;
            hangman.entries.add(h);
        }
        base.lists.add(first);
        base.lists.add(second);
        base.lists.add(hangman);
        return base;
    }

    /** A game word's article: its translation, which the word quiz asks. */
    static int translation(Base base, String text) {
        base.articles.add(new Node("article").add(new Node("p").add(new Node("span", "t", text))));
        return base.articles.size() - 1;
    }

    // ------------------------------------------------------------------ brand-screen base

    static final int FLAG_SELECTED = 4;
    /** Field 24: the entry's text in the other language (the app reads it as part 7). */
    static final int F_TRANSLATION = 24;

    /**
     * Lists of entries nested by leading ">" marks; an entry with entries under it is a group.
     * Options: pic=shape:colour (picture), see=list/headword (path link in the article).
     */
    static Base brands(List<String> lines, Map<String, String> extra) {
        List<String> rows = new ArrayList<>();
        Base base = header(lines, rows, extra);
        String[] languages = extra.get("languages").split("\\s+");
        base.dictionaries.add(new String[]{languages[0], languages[1], base.name});
        WordList list = null;
        List<Integer> open = new ArrayList<>();
        Map<Node, String[]> see = new LinkedHashMap<>();
        for (String row : rows) {
            String[] c = cells(row);
            if (c[0].equals("list")) {
                list = list(c[1], languages[0], languages[1], 0, false, c[2], F_HEADWORD, F_KEY, F_TRANSLATION);
                base.lists.add(list);
                open.clear();
                continue;
            }
            if (c[0].equals("days")) {
                // "days | <list> | <headwords>": an entry "d.M" for every day of a leap year,
                // standing in turn for the entry of that list with each headword
                List<Entry> target = base.lists.get(Integer.parseInt(c[1])).entries;
                String[] words = c[2].split("\\s+");
                for (java.time.LocalDate day = java.time.LocalDate.of(2024, 1, 1); day.getYear() == 2024; day = day.plusDays(1)) {
                    String word = words[(day.getDayOfYear() - 1) % words.length];
                    int t = 0;
                    while (!target.get(t).texts[0].equals(word)) {
                        t++;
                    }
                    Entry e = entry(day.getDayOfMonth() + "." + day.getMonthValue(), "br-" + base.lists.size() + "-" + list.entries.size(), word);
                    e.links = new int[]{Integer.parseInt(c[1]), t};
                    list.entries.add(e);
                }
                continue;
            }
            int depth = 0;
            while (c[0].startsWith(">", depth)) {
                depth++;
            }
            String word = c[0].substring(depth).trim();
            Entry e = entry(word, "br-" + base.lists.size() + "-" + list.entries.size(), c[1]);
            while (open.size() > depth) {
                open.remove(open.size() - 1);
            }
            if (depth > 0) {
                e.parent = open.get(depth - 1);
                list.entries.get(e.parent).flags |= FLAG_SELECTED;
            }
            open.add(list.entries.size());
            e.article = base.articles.size();
            base.articles.add(new Node("article")
                    .add(new Node("p").add(new Node("span", "t", word, "style", "0")))
                    .add(new Node("p").add(new Node("span", "t", c[1], "style", "1"))));
            for (int i = 2; i < c.length; i++) {
                if (c[i].startsWith("pic=")) {
                    e.picture = base.pictures.size();
                    base.pictures.add(png(c[i].substring(4)));
                } else if (c[i].startsWith("see=")) {
                    see.put(base.articles.get(e.article), c[i].substring(4).split("/", 2));
                } else if (c[i].startsWith("ext=")) {
                    // a sound of the external sound base with that id, under the headword
                    base.articles.get(e.article).add(new Node("p").add(new Node("snd", "extDictId", c[i].substring(4),
                            "extKey", word, "extListIndex", "0", "language", "enGB")));
                } else if (c[i].startsWith("to=")) {
                    // "to=<list>/<headword>": links to every entry of that (earlier) list with it
                    String[] to = c[i].substring(3).split("/", 2);
                    List<Entry> target = base.lists.get(Integer.parseInt(to[0])).entries;
                    for (int t = 0; t < target.size(); t++) {
                        if (target.get(t).texts[0].equals(to[1])) {
                            e.links = Arrays.copyOf(e.links, e.links.length + 2);
                            e.links[e.links.length - 2] = Integer.parseInt(to[0]);
                            e.links[e.links.length - 1] = t;
                        }
                    }
                }
            }
            list.entries.add(e);
        }
        // "see=<list>/<headword>": a paragraph with a path link (link kind 1) to that entry
        for (Map.Entry<Node, String[]> link : see.entrySet()) {
            int listId = Integer.parseInt(link.getValue()[0]);
            List<Entry> target = base.lists.get(listId).entries;
            int entryId = 0;
            while (!target.get(entryId).texts[0].equals(link.getValue()[1])) {
                entryId++;
            }
            link.getKey().add(new Node("p").add(new Node("link", "listId", String.valueOf(listId),
                    "entryId", String.valueOf(entryId), "linkType", "1", "key", link.getValue()[1])
                    .add(new Node("span", "t", link.getValue()[1], "style", "1"))));
        }
        return base;
    }

    /** A spelling game base: three word lists of the same words, each word with its sound. */
    static Base spelling(List<String> lines, Map<String, String> extra) {
        List<String> rows = new ArrayList<>();
        Base base = header(lines, rows, extra);
        String language = extra.get("languages");
        base.dictionaries.add(new String[]{language, language, base.name});
        for (int level = 1; level <= 3; level++) {
            WordList list = list("DICTIONARY", language, language, 0, false, "Level " + level, F_HEADWORD);
            for (String row : rows) {
                Entry e = entry(cells(row)[0]);
                e.sound = list.entries.size();
                list.entries.add(e);
            }
            base.lists.add(list);
        }
        for (String row : rows) {
            base.sounds.add(tones(cells(row)[1]));
        }
        return base;
    }

    // ------------------------------------------------------------------ pieces

    static WordList list(String type, String from, String to, int dictionary, boolean sorted, String name, int... fields) {
        WordList list = new WordList();
        list.type = type;
        list.from = from;
        list.to = to;
        list.dictionary = dictionary;
        list.sorted = sorted;
        list.name = name;
        list.fields = fields;
        return list;
    }

    static Entry entry(String... texts) {
        Entry e = new Entry();
        e.texts = texts;
        return e;
    }

    /** Sine tones of the given frequencies ("440+550"), 0.3 s each, as 16-bit mono PCM. */
    static byte[] tones(String spec) {
        String[] parts = spec.split("\\+");
        int each = RATE * 3 / 10;
        int fade = RATE / 50;
        byte[] pcm = new byte[parts.length * each * 2];
        int at = 0;
        for (String part : parts) {
            double frequency = Double.parseDouble(part);
            for (int i = 0; i < each; i++) {
                double envelope = Math.min(1.0, Math.min(i, each - 1 - i) / (double) fade);
                short sample = (short) Math.round(Math.sin(2 * Math.PI * frequency * i / RATE) * 12000 * envelope);
                pcm[at++] = (byte) sample;
                pcm[at++] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }

    /** A PNG of one plain shape ("circle", "square", "triangle", "diamond") in a colour. */
    static byte[] png(String spec) {
        String[] parts = spec.split(":");
        int rgb = Integer.parseInt(parts[1], 16);
        int size = PICTURE_SIZE;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        double c = (size - 1) / 2.0;
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                double dx = x - c;
                double dy = y - c;
                boolean inside;
                switch (parts[0]) {
                    case "circle":
                        inside = dx * dx + dy * dy <= c * c;
                        break;
                    case "square":
                        inside = x >= 4 && y >= 4 && x < size - 4 && y < size - 4;
                        break;
                    case "triangle":
                        inside = y >= 4 && y < size - 4 && Math.abs(dx) <= (y - 4) / 2.0;
                        break;
                    case "diamond":
                        inside = Math.abs(dx) + Math.abs(dy) <= c;
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown shape " + parts[0]);
                }
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
                raw.write(inside ? 255 : 0);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream png = new DataOutputStream(out);
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 6, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            Deflater deflater = new Deflater(9);
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            while (!deflater.finished()) {
                packed.write(buffer, 0, deflater.deflate(buffer));
            }
            chunk(png, "IDAT", packed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static void chunk(DataOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        png.writeInt(data.length);
        png.write(name);
        png.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------ writing

    static byte[] write(Base base) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x45564442);
        out.writeInt(0);
        out.writeInt(1);
        out.writeUTF(base.id);
        out.writeUTF(base.name);
        out.writeUTF(base.database);
        out.writeInt(base.version);
        out.writeInt(base.brand);
        out.writeUTF(base.script);
        out.writeInt(base.localizations.size());
        for (int i = 0; i < base.localizations.size(); i++) {
            out.writeUTF(base.localizations.get(i));
            out.writeInt(base.settings.get(i).length);
            for (String s : base.settings.get(i)) {
                out.writeUTF(s);
            }
        }
        out.writeInt(base.styles.size());
        for (String s : base.styles) {
            out.writeUTF(s);
        }
        out.writeInt(base.dictionaries.size());
        for (String[] d : base.dictionaries) {
            for (String s : d) {
                out.writeUTF(s);
            }
        }
        out.writeInt(base.lists.size());
        for (WordList list : base.lists) {
            out.writeUTF(list.type);
            out.writeUTF(list.from);
            out.writeUTF(list.to);
            out.writeInt(list.dictionary);
            out.writeInt(0);
            out.writeBoolean(list.sorted);
            out.writeUTF(list.name);
            out.writeUTF(list.searchType);
            out.writeInt(list.fields.length);
            for (int f : list.fields) {
                out.writeInt(f);
            }
            out.writeInt(list.entries.size());
            for (Entry e : list.entries) {
                out.writeInt(e.parent);
                out.writeInt(e.article);
                out.writeInt(e.picture);
                out.writeInt(e.sound);
                out.writeInt(e.flags);
                for (int c = 0; c < list.fields.length; c++) {
                    out.writeUTF(c < e.texts.length ? e.texts[c] : "");
                }
                out.writeInt(e.links.length / 2);
                for (int l : e.links) {
                    out.writeInt(l);
                }
            }
        }
        out.writeInt(base.articles.size());
        for (Node node : base.articles) {
            node(out, node);
        }
        out.writeInt(base.sounds.size());
        for (byte[] s : base.sounds) {
            out.writeInt(RATE);
            out.writeInt(s.length);
            out.write(s);
        }
        out.writeInt(base.pictures.size());
        for (byte[] p : base.pictures) {
            out.writeInt(p.length);
            out.write(p);
        }
        byte[] data = bytes.toByteArray();
        int length = data.length;
        data[4] = (byte) (length >> 24);
        data[5] = (byte) (length >> 16);
        data[6] = (byte) (length >> 8);
        data[7] = (byte) length;
        return data;
    }

    static void node(DataOutputStream out, Node node) throws IOException {
        out.writeUTF(node.type);
        out.writeInt(node.attrs.size());
        for (String[] a : node.attrs) {
            out.writeUTF(a[0]);
            out.writeUTF(a[1]);
        }
        out.writeInt(node.children.size());
        for (Node child : node.children) {
            node(out, child);
        }
    }

    static void save(File outDir, String asset, Base base) throws IOException {
        File file = new File(outDir, asset);
        file.getParentFile().mkdirs();
        byte[] data = write(base);
        Files.write(file.toPath(), data);
        System.out.println(asset + " " + data.length + " bytes, " + base.lists.size() + " lists");
    }

    public static void main(String[] args) throws IOException {
        File src = new File(args[0]);
        File out = new File(args[1]);
        List<String> enDe = Files.readAllLines(new File(src, "en-de.txt").toPath(), StandardCharsets.UTF_8);
        Map<String, String> extra = new LinkedHashMap<>();
        Base full = englishGerman(enDe, false, extra);
        save(out, extra.get("asset"), full);
        extra.clear();
        Base demo = englishGerman(enDe, true, extra);
        save(out, extra.get("demo.asset"), demo);
        // The German-English products (catalog "deen", 4E40/4E41) download the same two bases.
        File downloads = new File(out.getParentFile(), "sample-downloads");
        save(downloads, "4E40_1.sdc", full);
        save(downloads, "4E41_1_demo.sdc", demo);
        extra.clear();
        Base forms = wordForms(Files.readAllLines(new File(src, "wordforms.txt").toPath(), StandardCharsets.UTF_8), extra);
        save(out, extra.get("asset"), forms);
        extra.clear();
        Base game = game(Files.readAllLines(new File(src, "game.txt").toPath(), StandardCharsets.UTF_8), extra);
        save(out, extra.get("asset"), game);
        extra.clear();
        Base brands = brands(Files.readAllLines(new File(src, "brands.txt").toPath(), StandardCharsets.UTF_8), extra);
        save(out, extra.get("asset"), brands);
        extra.clear();
        Base pictures = brands(Files.readAllLines(new File(src, "pictures.txt").toPath(), StandardCharsets.UTF_8), extra);
        save(out, extra.get("asset"), pictures);
        // The same base as the full dictionary of the picture-dictionary brand's product (raw-mcc004).
        save(out, "promo/4E35.mp3", pictures);
        extra.clear();
        Base search = brands(Files.readAllLines(new File(src, "search.txt").toPath(), StandardCharsets.UTF_8), extra);
        save(out, extra.get("asset"), search);
        search.database = extra.get("demo.database");
        search.name = search.name + " (Demo)";
        save(out, extra.get("demo.asset"), search);
        extra.clear();
        Base extras = brands(Files.readAllLines(new File(src, "extras.txt").toPath(), StandardCharsets.UTF_8), extra);
        save(out, extra.get("asset"), extras);
        // The same base as a download (catalog component 4E12, brand van_dale in raw-mcc023).
        save(new File(out.getParentFile(), "sample-downloads"), "4E12_1.sdc", extras);
        // Pronunciation bases (word list with sounds, the spelling bases' layout), as assets.
        for (String name : new String[]{"sounds-gb.txt", "sounds-us.txt"}) {
            extra.clear();
            Base sounds = spelling(Files.readAllLines(new File(src, name).toPath(), StandardCharsets.UTF_8), extra);
            save(out, extra.get("asset"), sounds);
            if (name.equals("sounds-gb.txt")) {
                // the full British English sound base: a download, and what the sound service serves
                save(new File(out.getParentFile(), "sample-downloads"), "5499_1.sdc", sounds);
            }
        }
        // The spelling bases are downloads: they go beside the assets, not into them.
        for (String name : new String[]{"spell-en.txt", "spell-de.txt"}) {
            extra.clear();
            Base spelling = spelling(Files.readAllLines(new File(src, name).toPath(), StandardCharsets.UTF_8), extra);
            save(downloads, extra.get("asset"), spelling);
        }
    }
}
