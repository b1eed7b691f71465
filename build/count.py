#!/usr/bin/env python3
"""Prints how many of the first commit's classes the build compiled (run from the project's root
after the compile): a first-commit file counts when its class file stands in target/classes."""
import re, subprocess

PIECE = re.compile(r"\.\d+\.java$")
SOURCE = re.compile(r"^0\d\d_[a-z]+/src/main/java/(.+)\.java$")

first = subprocess.run(["git", "rev-list", "--max-parents=0", "HEAD"],
                       capture_output=True, text=True, check=True).stdout.split()[-1]
files = subprocess.run(["git", "ls-tree", "-r", "--name-only", first],
                       capture_output=True, text=True, check=True).stdout.split("\n")
second_copies = set(re.findall(r'<exclude name="([^"*]+\.java)"/>', open("pom.xml").read()))
wanted = [f for f in files if SOURCE.match(f) and not PIECE.search(f) and f not in second_copies]
listed = set(open("build/not-yet-compiling.txt").read().split())


def compiled(f):
    try:
        open("target/classes/" + SOURCE.match(f).group(1) + ".class", "rb").close()
        return f not in listed
    except OSError:
        return False


n = sum(1 for f in wanted if compiled(f))
print(f"compiled {n} of {len(wanted)} first-commit classes "
      f"({len(second_copies)} second copies of classes that stand in two parts left out)")
