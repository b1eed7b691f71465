#!/usr/bin/env python3
"""Recomputes build/not-yet-compiling.txt: compiles every source of the five parts and stubs/
with javac, drops each file that has an error, and repeats until the rest compiles cleanly.

Run from the project's root after `mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt`:
    python3 build/grow.py            # rewrites the list
    python3 build/grow.py --check F  # compiles the current build plus the files F, prints their errors
    python3 build/grow.py --out F    # writes the list to F instead
"""
import os, re, subprocess, sys, tempfile

ROOTS = ["001_com/src/main/java", "002_shr/src/main/java", "003_admin/src/main/java",
         "004_metaref/src/main/java", "005_algorithm/src/main/java", "stubs"]
LIST = "build/not-yet-compiling.txt"
PIECE = re.compile(r"\.\d+\.java$")
ERROR = re.compile(r"^(.+?\.java):\d+: error:")


def left_out():
    """The second copies named by <exclude name=...> in pom.xml."""
    return set(re.findall(r'<exclude name="([^"*]+\.java)"/>', open("pom.xml").read()))


def all_sources():
    out = []
    for root in ROOTS:
        for d, _, files in os.walk(root):
            out += [os.path.join(d, f) for f in files if f.endswith(".java") and not PIECE.search(f)]
    skip = left_out()
    return sorted(f for f in out if f not in skip)


def javac(files, generate=False):
    cp = open("target/cp.txt").read().strip()
    with tempfile.TemporaryDirectory() as out, tempfile.NamedTemporaryFile("w", suffix=".args", delete=False) as a:
        a.write("\n".join(files))
        args = ["javac", "-J-Xmx3g", "-encoding", "UTF-8", "--release", "17", "-nowarn", "-proc:none",
                "-implicit:none", "-sourcepath", "", "-cp", cp, "-d", out, "-Xmaxerrs", "1000000",
                "-XDshould-stop.ifError=FLOW"]
        if not generate:
            args.append("-XDshould-stop.ifNoError=FLOW")
        r = subprocess.run(args + ["@" + a.name], capture_output=True, text=True)
        os.unlink(a.name)
    return r.returncode, r.stderr


def failing(stderr):
    bad = {}
    for line in stderr.splitlines():
        m = ERROR.match(line)
        if m:
            bad.setdefault(os.path.relpath(m.group(1)), []).append(line)
    return bad


def fixpoint(files):
    files, dropped = list(files), set()
    while True:
        for generate in (False, True):
            rc, err = javac(files, generate)
            bad = failing(err)
            if rc != 0 and not bad:
                sys.exit("javac failed without a file error:\n" + err[-3000:])
            if bad:
                break
        if not bad:
            return files, dropped
        dropped |= set(bad)
        files = [f for f in files if f not in bad]
        print(f"dropped {len(bad):5} files, {len(files)} left", flush=True)


def main():
    if len(sys.argv) > 2 and sys.argv[1] == "--check":
        listed = set(open(LIST).read().split())
        want = [os.path.relpath(f) for f in sys.argv[2:]]
        files = [f for f in all_sources() if f not in listed or f in want]
        rc, err = javac(files)
        for f, lines in sorted(failing(err).items()):
            print("\n".join(lines if f in want else lines[:1] + ["  (in the current build!)"]))
        return
    out = sys.argv[2] if len(sys.argv) > 2 and sys.argv[1] == "--out" else LIST
    files, dropped = fixpoint(all_sources())
    with open(out, "w") as f:
        f.write("".join(p + "\n" for p in sorted(dropped)))
    print(f"{len(files)} files compile; {len(dropped)} listed in {out}")


if __name__ == "__main__":
    main()
