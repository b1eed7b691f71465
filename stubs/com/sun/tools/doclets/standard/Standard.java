// Stand-in for com.sun.tools.doclets.standard.Standard, the standard doclet of the old javadoc
// doclet API (JDK 1.4-8), which JDK 17 no longer has. It is a doclet of JDK 17's own API
// (jdk.javadoc.doclet.Doclet), so javadoc -doclet loads an old-style subclass as it is: the
// subclass's static optionLength, validOptions and start(RootDoc) are called as the old javadoc
// called them, over com.sun.javadoc views of the JDK's DocletEnvironment. startGeneration writes
// the HTML documentation with the JDK's standard doclet.
package com.sun.tools.doclets.standard;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.Tag;
import com.sun.tools.doclets.DocletAbortException;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.ElementFilter;
import javax.tools.Diagnostic;

import com.sun.source.doctree.BlockTagTree;
import com.sun.source.doctree.DocCommentTree;
import com.sun.source.doctree.DocTree;
import com.sun.source.doctree.InlineTagTree;
import com.sun.source.doctree.UnknownBlockTagTree;
import com.sun.source.doctree.UnknownInlineTagTree;

import jdk.javadoc.doclet.Doclet;
import jdk.javadoc.doclet.DocletEnvironment;
import jdk.javadoc.doclet.Reporter;
import jdk.javadoc.doclet.StandardDoclet;

public class Standard implements Doclet
{
    private static ConfigurationStandard configuration = new ConfigurationStandard(null);

    private Reporter reporter;
    private final List<String[]> options = new ArrayList<String[]>();

    public static ConfigurationStandard configuration()
    {
        return configuration;
    }

    public static int optionLength(String option)
    {
        // Until javadoc calls init, the static configuration has no standard doclet, so this
        // answers 0 for every option, standard ones included; the old standard doclet knew its own
        // options from the start.
        return configuration().optionLength(option);
    }

    public static boolean validOptions(String[][] options, DocErrorReporter reporter)
    {
        // Always true here, since ConfigurationStandard checks nothing; the old standard doclet
        // checked its options itself and reported bad ones through reporter.
        return configuration().validOptions(options, reporter);
    }

    /**
     * The old start caught a DocletAbortException from generation and returned false. Here the
     * exception leaves start, and run passes it on to javadoc.
     */
    public static boolean start(RootDoc root) throws java.io.IOException
    {
        configuration().setOptions(root);
        new Standard().startGeneration(root);
        return true;
    }

    /** Writes the HTML documentation of root; a failure aborts the doclet. */
    public void startGeneration(RootDoc root)
    {
        // The JDK's standard doclet is run over the whole DocletEnvironment behind root. A RootDoc
        // whose classes a subclass has narrowed or wrapped therefore does not change the output,
        // unlike with the old doclet, which documented what root gave it.
        if (!configuration().generate(root))
        {
            throw new DocletAbortException("The standard doclet failed to write the documentation");
        }
    }

    // ---- jdk.javadoc.doclet.Doclet ----

    public void init(Locale locale, Reporter reporter)
    {
        this.reporter = reporter;
        StandardDoclet standardDoclet = new StandardDoclet();
        standardDoclet.init(locale, reporter);
        configuration = new ConfigurationStandard(standardDoclet);
    }

    public String getName()
    {
        return getClass().getSimpleName();
    }

    public SourceVersion getSupportedSourceVersion()
    {
        return SourceVersion.latest();
    }

    /**
     * The JDK's standard options, then the doclet's own. The old API asked the doclet about each
     * word of the command line; the new one wants the names first, so the doclet's string
     * constants that start with '-' are offered to its optionLength.
     */
    public Set<? extends Doclet.Option> getSupportedOptions()
    {
        Set<Doclet.Option> result = new LinkedHashSet<Doclet.Option>();
        Set<String> known = new LinkedHashSet<String>();
        for (Doclet.Option o : configuration().standardOptions())
        {
            result.add(new RecordedOption(o.getNames(), o.getArgumentCount(), o.getDescription(), o.getKind(), o.getParameters(), o));
            known.addAll(o.getNames());
        }
        for (Class<?> c = getClass(); c != Standard.class; c = c.getSuperclass())
        {
            for (String name : stringConstants(c))
            {
                // Only names written as string constants in the subclass's own class files are
                // offered to optionLength. An option name built at run time, which the old javadoc
                // would still have passed to optionLength, stays unknown to javadoc.
                if (name.length() > 1 && name.charAt(0) == '-' && name.indexOf(' ') < 0 && known.add(name))
                {
                    int length = ((Integer)callStatic("optionLength", new Class[] {String.class}, new Object[] {name})).intValue();
                    if (length > 0)
                    {
                        result.add(new RecordedOption(Collections.singletonList(name), length - 1, name, Doclet.Option.Kind.STANDARD, "", null));
                    }
                }
            }
        }
        return result;
    }

    public boolean run(DocletEnvironment environment)
    {
        String[][] opts = options.toArray(new String[options.size()][]);
        RootDoc root = new RootDocImpl(environment, opts, reporter);
        if (!((Boolean)callStatic("validOptions", new Class[] {String[][].class, DocErrorReporter.class}, new Object[] {opts, root})).booleanValue())
        {
            return false;
        }
        return ((Boolean)callStatic("start", new Class[] {RootDoc.class}, new Object[] {root})).booleanValue();
    }

    private Object callStatic(String name, Class<?>[] types, Object[] args)
    {
        try
        {
            return getClass().getMethod(name, types).invoke(null, args);
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getTargetException();
            if (t instanceof RuntimeException) throw (RuntimeException)t;
            if (t instanceof Error) throw (Error)t;
            throw new DocletAbortException(t.toString());
        }
        catch (Exception e)
        {
            throw new DocletAbortException(e.toString());
        }
    }

    /** The CONSTANT_Utf8 entries of a class file's constant pool. */
    private static List<String> stringConstants(Class<?> c)
    {
        List<String> out = new ArrayList<String>();
        try (InputStream in = c.getResourceAsStream("/" + c.getName().replace('.', '/') + ".class"))
        {
            if (in == null) return out;
            DataInputStream d = new DataInputStream(in);
            d.readInt();
            d.readUnsignedShort();
            d.readUnsignedShort();
            int count = d.readUnsignedShort();
            for (int i = 1; i < count; i++)
            {
                int tag = d.readUnsignedByte();
                switch (tag)
                {
                    case 1: out.add(d.readUTF()); break;
                    case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: d.skipBytes(4); break;
                    case 5: case 6: d.skipBytes(8); i++; break;
                    case 7: case 8: case 16: case 19: case 20: d.skipBytes(2); break;
                    case 15: d.skipBytes(3); break;
                    default: return out;
                }
            }
        }
        catch (Exception e)
        {
        }
        return out;
    }

    /** Records each option for RootDoc.options() and hands a standard one on to the JDK's doclet. */
    private class RecordedOption implements Doclet.Option
    {
        private final List<String> names;
        private final int argumentCount;
        private final String description;
        private final Doclet.Option.Kind kind;
        private final String parameters;
        private final Doclet.Option standard;

        RecordedOption(List<String> names, int argumentCount, String description, Doclet.Option.Kind kind, String parameters, Doclet.Option standard)
        {
            this.names = names;
            this.argumentCount = argumentCount;
            this.description = description;
            this.kind = kind;
            this.parameters = parameters;
            this.standard = standard;
        }

        public int getArgumentCount() { return argumentCount; }
        public String getDescription() { return description; }
        public Doclet.Option.Kind getKind() { return kind; }
        public List<String> getNames() { return names; }
        public String getParameters() { return parameters; }

        public boolean process(String option, List<String> arguments)
        {
            String[] words = new String[arguments.size() + 1];
            words[0] = option;
            for (int i = 0; i < arguments.size(); i++) words[i + 1] = arguments.get(i);
            options.add(words);
            return standard == null || standard.process(option, arguments);
        }
    }

    // ---- com.sun.javadoc views of the DocletEnvironment ----

    /** The old API's Tag objects for the given block or inline tags. */
    public static Tag[] toTags(List<? extends DocTree> trees)
    {
        Tag[] tags = new Tag[trees.size()];
        for (int i = 0; i < tags.length; i++) tags[i] = new TagImpl(trees.get(i));
        return tags;
    }

    static class TagImpl implements Tag
    {
        private final String name;
        private final String text;

        TagImpl(DocTree tree)
        {
            String tagName;
            List<? extends DocTree> content = null;
            if (tree instanceof UnknownBlockTagTree)
            {
                tagName = ((UnknownBlockTagTree)tree).getTagName();
                content = ((UnknownBlockTagTree)tree).getContent();
            }
            else if (tree instanceof UnknownInlineTagTree)
            {
                tagName = ((UnknownInlineTagTree)tree).getTagName();
                content = ((UnknownInlineTagTree)tree).getContent();
            }
            else if (tree instanceof BlockTagTree)
            {
                tagName = ((BlockTagTree)tree).getTagName();
            }
            else
            {
                tagName = ((InlineTagTree)tree).getTagName();
            }
            name = "@" + tagName;
            if (content != null)
            {
                StringBuilder sb = new StringBuilder();
                for (DocTree t : content) sb.append(t.toString());
                text = sb.toString().trim();
            }
            else
            {
                String s = tree.toString().trim();
                if (s.startsWith("{")) s = s.substring(1, s.length() - 1);
                text = s.substring(name.length()).trim();
            }
        }

        public String name() { return name; }
        public String text() { return text; }
    }

    static class DocImpl implements com.sun.javadoc.ProgramElementDoc
    {
        final Element element;
        final DocletEnvironment environment;

        DocImpl(Element element, DocletEnvironment environment)
        {
            this.element = element;
            this.environment = environment;
        }

        public String name()
        {
            return element.getSimpleName().toString();
        }

        public String qualifiedName()
        {
            return ((TypeElement)element.getEnclosingElement()).getQualifiedName() + "." + name();
        }

        public boolean isStatic()
        {
            return element.getModifiers().contains(Modifier.STATIC);
        }

        public Tag[] tags(String tagname)
        {
            String wanted = tagname.startsWith("@") ? tagname.substring(1) : tagname;
            List<DocTree> found = new ArrayList<DocTree>();
            DocCommentTree comment = environment.getDocTrees().getDocCommentTree(element);
            if (comment != null)
            {
                for (DocTree t : comment.getBlockTags())
                {
                    if (t instanceof BlockTagTree && ((BlockTagTree)t).getTagName().equals(wanted)) found.add(t);
                }
            }
            return toTags(found);
        }
    }

    static class MemberDocImpl extends DocImpl implements MethodDoc, ConstructorDoc, FieldDoc
    {
        MemberDocImpl(Element element, DocletEnvironment environment)
        {
            super(element, environment);
        }

        /** A constructor is named after its class, as in the old API. */
        public String name()
        {
            return element.getKind() == ElementKind.CONSTRUCTOR ? element.getEnclosingElement().getSimpleName().toString() : super.name();
        }
    }

    static class ClassDocImpl extends DocImpl implements ClassDoc
    {
        ClassDocImpl(TypeElement element, DocletEnvironment environment)
        {
            super(element, environment);
        }

        /** A nested class is named Outer.Inner, as in the old API. */
        public String name()
        {
            String qualified = qualifiedName();
            Element e = element;
            while (!(e instanceof PackageElement)) e = e.getEnclosingElement();
            String pkg = ((PackageElement)e).getQualifiedName().toString();
            return pkg.length() == 0 ? qualified : qualified.substring(pkg.length() + 1);
        }

        public String qualifiedName()
        {
            return ((TypeElement)element).getQualifiedName().toString();
        }

        public MethodDoc[] methods()
        {
            return included(ElementFilter.methodsIn(element.getEnclosedElements())).toArray(new MethodDoc[0]);
        }

        public ConstructorDoc[] constructors()
        {
            return included(ElementFilter.constructorsIn(element.getEnclosedElements())).toArray(new ConstructorDoc[0]);
        }

        public FieldDoc[] fields()
        {
            return included(ElementFilter.fieldsIn(element.getEnclosedElements())).toArray(new FieldDoc[0]);
        }

        private List<MemberDocImpl> included(List<? extends Element> members)
        {
            List<MemberDocImpl> out = new ArrayList<MemberDocImpl>();
            for (Element m : members)
            {
                if (environment.isIncluded(m)) out.add(new MemberDocImpl(m, environment));
            }
            return out;
        }
    }

    static class RootDocImpl implements RootDoc
    {
        final DocletEnvironment environment;
        private final String[][] options;
        private final Reporter reporter;

        RootDocImpl(DocletEnvironment environment, String[][] options, Reporter reporter)
        {
            this.environment = environment;
            this.options = options;
            this.reporter = reporter;
        }

        public String name() { return "RootDoc"; }
        /**
         * The old RootDoc gave the tags of the overview comment; this one never has any.
         */
        public Tag[] tags(String tagname) { return new Tag[0]; }
        public String[][] options() { return options; }

        public ClassDoc[] classes()
        {
            List<ClassDoc> out = new ArrayList<ClassDoc>();
            for (TypeElement t : ElementFilter.typesIn(environment.getIncludedElements()))
            {
                out.add(new ClassDocImpl(t, environment));
            }
            return out.toArray(new ClassDoc[0]);
        }

        public void printError(String msg) { reporter.print(Diagnostic.Kind.ERROR, msg); }
        public void printWarning(String msg) { reporter.print(Diagnostic.Kind.WARNING, msg); }
        public void printNotice(String msg) { reporter.print(Diagnostic.Kind.NOTE, msg); }
    }
}
