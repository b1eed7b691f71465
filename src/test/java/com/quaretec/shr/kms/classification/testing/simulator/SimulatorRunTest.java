/*
 * setUp builds, in a fresh temporary folder, a corpus of three sports and three finance documents
 * plus an empty classifier folder, and tearDown deletes the whole tree. The test runs the
 * simulator twice with the same -d folder. The first run uses -g to train and save. The second run
 * has neither -g nor -corpus, so it has to load the saved files before the classifier for each new
 * document is created and checked.
 */
package com.quaretec.shr.kms.classification.testing.simulator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import junit.framework.TestCase;

/**
 * The offline classification simulator: one run trains a classifier from a corpus whose folders
 * name the categories (-g -catFromDir) and saves it in the classifier folder; a second run loads
 * it from there and classifies new documents, each into the category of its own folder.
 */
public class SimulatorRunTest extends TestCase
{
    private File _dir;

    private String write(String path, String body) throws IOException
    {
        File file = new File(_dir, path);
        file.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(file);
        writer.write("Subject: news\r\n\r\n" + body + "\r\n");
        writer.close();
        return file.getAbsolutePath();
    }

    protected void setUp() throws Exception
    {
        // The unique temporary file name is reused as a folder: the file is deleted, and mkdirs
        // below recreates the path as a directory.
        _dir = File.createTempFile("kmssim", "");
        _dir.delete();
        new File(_dir, "classifier").mkdirs();
        for (int i = 1; i <= 3; i++) {
            // The trailing number keeps the three documents of a category from being identical.
            write("corpus/sports/s" + i + ".txt", "The Marlins beat the Braves, the pitcher threw well and the team won game " + i);
            write("corpus/finance/f" + i + ".txt", "Stocks fell as the bank raised interest rates; bonds lost value in trading " + i);
        }
    }

    protected void tearDown()
    {
        delete(_dir);
    }

    /**
     * Children are deleted first because a directory has to be empty before it can be deleted;
     * listFiles returns null for a plain file, which ends the recursion.
     */
    private static void delete(File f)
    {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++)
            delete(children[i]);
        f.delete();
    }

    public void testTrainThenClassifyFromSavedClassifier() throws Exception
    {
        String classifierDir = new File(_dir, "classifier").getAbsolutePath();
        new Simulator(new String[] { "-g", "-catFromDir", "-corpus", new File(_dir, "corpus").getAbsolutePath(),
                                     "-d", classifierDir }).simulate();
        assertTrue(new File(classifierDir, "corpus.tv").isFile());
        assertTrue(new File(classifierDir, "catalog.cls").isFile());

        String sports = write("new/sports/q.txt", "Last night the pitcher and the team won the baseball game");
        String finance = write("new/finance/q.txt", "The bank says interest rates will rise and stocks may fall");
        // The loaded run is given only the sports file with -f, yet createClassifierForFile is
        // called below for the finance file as well.
        Simulator loaded = new Simulator(new String[] { "-catFromDir", "-d", classifierDir, "-f", sports });
        loaded.simulate();
        Classifier classifier = loaded.createClassifierForFile(sports);
        classifier.classify();
        assertTrue(classifier.isCorrectlyClassified());
        classifier = loaded.createClassifierForFile(finance);
        classifier.classify();
        assertTrue(classifier.isCorrectlyClassified());
        // The slot position is checked only for the finance query, and it has to be 0.
        assertEquals(0, classifier.getSlotPosition());
    }
}
