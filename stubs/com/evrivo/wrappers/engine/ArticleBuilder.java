// Stand-in for the native dictionary engine: turns an article tree of the base into the block
// sequence the engine hands to the app (every container opened, its content, then closed).
package com.evrivo.wrappers.engine;

import com.evrivo.jni.engine.TMetadataExtKey;
import com.evrivo.translation.block.ArticleBlock;
import com.evrivo.translation.block.BlockType;
import com.evrivo.translation.block.DivBlock;
import com.evrivo.translation.block.HideBlock;
import com.evrivo.translation.block.HideControlBlock;
import com.evrivo.translation.block.ImageBlock;
import com.evrivo.translation.block.LabelBlock;
import com.evrivo.translation.block.LinkBlock;
import com.evrivo.translation.block.ListBlock;
import com.evrivo.translation.block.ListItemBlock;
import com.evrivo.translation.block.ManagedSwitchBlock;
import com.evrivo.translation.block.MediaContainerBlock;
import com.evrivo.translation.block.NamedTypeSwitchBlock;
import com.evrivo.translation.block.NoBreakBlock;
import com.evrivo.translation.block.ParagraphBlock;
import com.evrivo.translation.block.PopupArticleBlock;
import com.evrivo.translation.block.PopupImageBlock;
import com.evrivo.translation.block.ReferenceBlock;
import com.evrivo.translation.block.SoundBlock;
import com.evrivo.translation.block.SpanBlock;
import com.evrivo.translation.block.SwitchBlock;
import com.evrivo.translation.block.SwitchStateBlock;
import com.evrivo.translation.block.TableBlock;
import com.evrivo.translation.block.TableColumnBlock;
import com.evrivo.translation.block.TableRowBlock;
import com.evrivo.translation.block.TestBlock;
import com.evrivo.translation.block.TestInputBlock;
import com.evrivo.translation.block.TestTokenBlock;
import com.evrivo.translation.block.TranslationHeader;
import com.evrivo.translation.block.TranslationItem;
import com.evrivo.translation.block.UrlBlock;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

final class ArticleBuilder {
    private ArticleBuilder() {
    }

    static List<ArticleBlock> build(SdcBase.Node root) {
        List<ArticleBlock> blocks = new ArrayList<ArticleBlock>();
        emit(root, blocks);
        return blocks;
    }

    /** The article's text runs, joined by spaces, as one text block. */
    static List<ArticleBlock> buildText(SdcBase.Node root) {
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        SpanBlock block = new SpanBlock();
        block.text = text.toString().trim();
        block.length = block.text.length();
        return new ArrayList<ArticleBlock>(Arrays.asList(block));
    }

    private static void collectText(SdcBase.Node node, StringBuilder text) {
        if (node.get("t") != null) {
            text.append(node.get("t")).append(' ');
        }
        for (SdcBase.Node child : node.children) {
            collectText(child, text);
        }
    }

    /** The node "article" only groups its children; text runs come once, others open and close. */
    private static void emit(SdcBase.Node node, List<ArticleBlock> blocks) {
        if (node.type.equals("article")) {
            for (SdcBase.Node child : node.children) {
                emit(child, blocks);
            }
            return;
        }
        ArticleBlock open = create(node);
        blocks.add(open);
        if (open instanceof SpanBlock) {
            return;
        }
        for (SdcBase.Node child : node.children) {
            emit(child, blocks);
        }
        ArticleBlock close = create(node);
        close.closing = true;
        blocks.add(close);
    }

    private static ArticleBlock create(SdcBase.Node node) {
        ArticleBlock block = newBlock(node.type);
        for (int i = 0; i < node.keys.length; i++) {
            set(block, node.keys[i], node.values[i]);
        }
        return block;
    }

    private static ArticleBlock newBlock(String type) {
        if (type.equals("span")) {
            return new SpanBlock();
        } else if (type.equals("phon")) {
            SpanBlock span = new SpanBlock();
            span.type = BlockType.BlockTypePhonetic;
            return span;
        } else if (type.equals("link")) {
            return new LinkBlock();
        } else if (type.equals("popup")) {
            return new PopupArticleBlock();
        } else if (type.equals("img")) {
            return new ImageBlock();
        } else if (type.equals("snd")) {
            return new SoundBlock();
        } else if (type.equals("table")) {
            return new TableBlock();
        } else if (type.equals("tr")) {
            return new TableRowBlock();
        } else if (type.equals("td")) {
            return new TableColumnBlock();
        } else if (type.equals("p")) {
            return new ParagraphBlock();
        } else if (type.equals("hr")) {
            return new TranslationItem();
        } else if (type.equals("label")) {
            return new LabelBlock();
        } else if (type.equals("hide")) {
            return new HideBlock();
        } else if (type.equals("hidectl")) {
            return new HideControlBlock();
        } else if (type.equals("test")) {
            return new TestBlock();
        } else if (type.equals("input")) {
            return new TestInputBlock();
        } else if (type.equals("token")) {
            return new TestTokenBlock();
        } else if (type.equals("popupimg")) {
            return new PopupImageBlock();
        } else if (type.equals("ui")) {
            return new TranslationHeader();
        } else if (type.equals("url")) {
            return new UrlBlock();
        } else if (type.equals("nobr")) {
            return new NoBreakBlock();
        } else if (type.equals("list")) {
            return new ListBlock();
        } else if (type.equals("li")) {
            return new ListItemBlock();
        } else if (type.equals("box")) {
            return new MediaContainerBlock();
        } else if (type.equals("info")) {
            return new ReferenceBlock();
        } else if (type.equals("switch")) {
            return new SwitchBlock();
        } else if (type.equals("switchctl")) {
            return new NamedTypeSwitchBlock();
        } else if (type.equals("state")) {
            return new SwitchStateBlock();
        } else if (type.equals("managed")) {
            return new ManagedSwitchBlock();
        } else if (type.equals("div")) {
            return new DivBlock();
        }
        throw new IllegalArgumentException("Unknown article node: " + type);
    }

    /**
     * "t" is the text, "style" the style index, "class" space separated classes; any other key
     * names a public field of the block.
     */
    @SuppressWarnings("unchecked")
    private static void set(ArticleBlock block, String key, String value) {
        if (key.equals("t")) {
            block.text = value;
            block.length = value.length();
            return;
        }
        if (key.equals("style")) {
            block.styleId = Integer.parseInt(value);
            block.styled = 1;
            return;
        }
        if (key.equals("class")) {
            block.classes = value.split(" ");
            return;
        }
        try {
            Field field = block.getClass().getField(key);
            Class<?> type = field.getType();
            if (type == int.class) {
                field.setInt(block, Integer.parseInt(value));
            } else if (type == boolean.class) {
                field.setBoolean(block, Boolean.parseBoolean(value));
            } else if (type == String.class) {
                field.set(block, value);
            } else if (type == TMetadataExtKey.class) {
                field.set(block, TMetadataExtKey.parse(value));
            } else if (Collection.class.isAssignableFrom(type)) {
                ((Collection<String>) field.get(block)).addAll(Arrays.asList(value.split("\\|")));
            } else if (type.isEnum()) {
                field.set(block, Enum.valueOf((Class<Enum>) type, value));
            } else {
                throw new IllegalArgumentException("Field " + key + " cannot be set from the base");
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("No field " + key + " on " + block.getClass().getSimpleName(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
