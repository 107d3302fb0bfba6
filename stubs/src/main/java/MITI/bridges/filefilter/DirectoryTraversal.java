// Stand-in for the maker's directory walker (MITI.bridges.filefilter): files of a directory before its sub-directories.
package MITI.bridges.filefilter;

import java.io.File;
import java.util.Arrays;

public abstract class DirectoryTraversal {
    private final FileFilter filterFile;
    private final FileFilter filterDirectory;

    public DirectoryTraversal(FileFilter filterFile, FileFilter filterDirectory) {
        this.filterFile = filterFile;
        this.filterDirectory = filterDirectory;
    }

    public void traverse(File root) {
        traverse(root, null);
    }

    private void traverse(File dir, String path) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        boolean announced = path == null;
        for (File f : children) {
            if (f.isFile() && filterFile.accept(f.getName())) {
                if (!announced) {
                    processDirectory(path);
                    announced = true;
                }
                processFile(f);
            }
        }
        for (File f : children) {
            if (f.isDirectory() && filterDirectory.accept(f.getName())) {
                traverse(f, path == null ? f.getName() : path + File.separator + f.getName());
            }
        }
    }

    /** Called with the path, relative to the root, of each accepted sub-directory that holds accepted files, before them. */
    protected abstract void processDirectory(String path);

    /** Called for each accepted file, after the processDirectory of its directory. */
    protected abstract void processFile(File file);
}
