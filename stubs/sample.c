#include <stdio.h>

static int square(int n)
{
  return n * n;
}

int sum(int *values, int count)
{
  int total = 0;
  for (int i = 0; i < count; i++)
    total += values[i];
  return total;
}

int main(int argc, char **argv)
{
  int values[3] = { 1, 2, 3 };
  int x = square(argc);
  printf("%d %d\n", x, sum(values, 3));
  return 0;
}
